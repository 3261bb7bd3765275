/*
 * Drives the children's watch screens end to end under Robolectric against the StubServer that
 * TestSupport.server() returns. The tests cover listing children from the local database, adding
 * watches by typing or by scanning a QR code, editing, deleting, locating on the AMap, ringing,
 * family numbers and geofences. setUp creates the database and writes a logged-in family to the
 * userFile preferences before any screen starts. Helpers start activities, find views by text and
 * wait for asynchronous replies with TestSupport.waitFor. Each test then checks both what the
 * screen shows and what server.watches stored.
 */
package com.privaro.school.dang.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.db.DBManager;
import com.privaro.school.dang.shouye.watch.AddWatchDetailActivity;
import com.privaro.school.dang.shouye.watch.AddWatchRailingActivity;
import com.privaro.school.dang.shouye.watch.WatchRailingDetailActivity;
import com.privaro.school.dang.shouye.watch.WatchRailingsActivity;
import com.privaro.school.dang.shouye.watch.WatchSettingActivity;
import com.privaro.school.dang.user.AddWatchActivity;
import com.privaro.school.dang.user.bean.ChildBean;
import com.privaro.school.dang.user.zxing.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StubServer;

/** The children's watches (list, add, edit, delete, map, ringing, family numbers, geofences) through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChildWatchTest {

	// seed watches: 1 is a school child's, with three fences; 2 a child's of no school
	private static final String S1 = "860000000000001", S2 = "860000000000002";
	// family B: its children are the ones these tests add
	private static final String FAMILY = "2";

	/**
	 * Set fresh in every setUp; tests read its watches store to see what the screens actually
	 * sent.
	 */
	private StubServer server;
	private Context context;

	@Before
	public void setUp() {
		server = TestSupport.server();
		context = RuntimeEnvironment.getApplication();
		// The database must exist before any ChildDaoImpl call or any screen that lists children.
		new DBManager(context).CreateDataBase();
		// commit writes synchronously, so the login flag and FAMILY as userId are in place before
		// the first activity reads them; new children are bound to FAMILY.
		context.getSharedPreferences("userFile", 0).edit().putBoolean("isLogin", true).putString("userId", FAMILY).commit();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Every field except the serial and the school id is blank or fixed. The tests treat schoolid
	 * "1" as a school child and an empty schoolid as a child of no school.
	 */
	private static ChildBean bean(String serial, String schoolid) {
		return new ChildBean("9", "", "孩子", "", schoolid, "", "", "", "0", serial, "", "", "");
	}

	private static Intent child(String serial) {
		return new Intent().putExtra("childbean", bean(serial, ""));
	}

	/** The first view under root that matches. */
	private static View find(View root, Predicate<View> match) {
		// Depth-first pre-order search: the root is tested before its children, and children are
		// visited in index order, so the first match in layout order wins. Returns null when
		// nothing under root matches.
		if (match.test(root)) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), match);
			if (v != null) return v;
		}
		return null;
	}

	private static View find(View root, String text) {
		// Matches only the exact full text, so a label with extra spaces or characters is not
		// found.
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static AMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * The adapter is set only after an asynchronous load, so the helper waits for it.
	 * populateItems then lays out the rows so getChildAt returns real row views.
	 */
	private static ListView rows(Activity a, int id) {
		ListView list = a.findViewById(id);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	/** Adds a watch through AddWatchActivity as the user does. */
	private void addWatch(String name, String serial) {
		// Goes through the real form so the server gets the child bound to FAMILY. Waiting for
		// isFinishing means the add reply has arrived.
		AddWatchActivity a = start(AddWatchActivity.class, new Intent().putExtra("userid", FAMILY));
		type(a, R.id.edt_child_name, name);
		type(a, R.id.edt_watch_num, serial);
		a.findViewById(R.id.btn_add_watch).performClick();
		TestSupport.waitFor(a::isFinishing);
	}

	private JSONObject serverChild(String serial) {
		// Linear scan by watchNumber that returns null once the server no longer holds the serial,
		// which the delete test relies on.
		for (JSONObject c : server.watches.children()) if (serial.equals(c.optString("watchNumber"))) return c;
		return null;
	}

	/** Opens the watch on ChildMapActivity (login, position) and picks an item of its menu. */
	private Intent fromMap(String serial, String item) {
		// A marker appears only after the login and position replies, so the settings menu is
		// opened only then. The menu is a popup window added last to the window manager, so its
		// list is taken from the last view there. Returns the intent the chosen item started, or
		// null if it started none.
		ChildMapActivity map = start(ChildMapActivity.class, child(serial));
		TestSupport.waitFor(() -> !map(map).getMarkers().isEmpty());
		map.findViewById(R.id.txt_btn_setting).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(map.getWindowManager())).getViews();
		ListView menu = windows.get(windows.size() - 1).findViewById(R.id.list_cate_view);
		shadowOf(menu).populateItems();
		find(menu, item).performClick();
		return shadowOf(map).getNextStartedActivity();
	}

	private File qr(String text) throws Exception {
		// Renders a 120x120 image, black where the QR matrix bit is set and white elsewhere. With
		// null text the matrix is null and every pixel is white, giving a frame that holds no
		// code. The file is removed when the JVM exits.
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 120; y++) image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0 : 0xFFFFFF);
		File file = File.createTempFile("frame", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void listsTheChildrenAndOpensOneOnTheMap() {
		// This child carries school id "1" and is saved straight into the local database; no
		// server call is involved.
		new ChildDaoImpl().saveChild(context, bean(S1, "1"));
		ChildDynamicActivity a = start(ChildDynamicActivity.class, new Intent());
		ListView list = rows(a, R.id.listView1);
		assertEquals("孩子", ((TextView) list.getChildAt(0).findViewById(R.id.txt_child_name)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(ChildMapActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(S1, ((ChildBean) opened.getSerializableExtra("childbean")).getWatchnum());
	}

	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void addsAScannedWatch() throws Exception {
		AddWatchActivity a = start(AddWatchActivity.class, new Intent().putExtra("userid", FAMILY));
		// Checks run name first and serial second; each empty field shows its own toast and
		// nothing is sent.
		a.findViewById(R.id.btn_add_watch).performClick();
		assertEquals("请输入孩子姓名", toast());
		type(a, R.id.edt_child_name, "李小军");
		a.findViewById(R.id.btn_add_watch).performClick();
		assertEquals("请输入手表序列号", toast());
		a.findViewById(R.id.btn_erweima).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		// Robolectric does not run the started activity, so the test starts CaptureActivity itself
		// with the same intent and then feeds its result back through receiveResult.
		assertEquals(1, scan.intent.getIntExtra("type", 0));
		// The property names the generated image before CaptureActivity starts; that screen reads
		// the image, decodes it and finishes.
		System.setProperty("camera.image", qr("860000000000012").getPath());
		CaptureActivity capture = start(CaptureActivity.class, scan.intent);
		assertTrue(capture.isFinishing());
		shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("860000000000012", ((EditText) a.findViewById(R.id.edt_watch_num)).getText().toString());
		a.findViewById(R.id.btn_add_watch).performClick();
		TestSupport.waitFor(a::isFinishing);
		// Result code 1, the local database row and the server's familyid must all agree after a
		// single add.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("李小军", new ChildDaoImpl().getAllChild(context).get(0).getName());
		assertEquals(FAMILY, serverChild("860000000000012").optString("familyid"));
	}

	@Test
	public void scanningAFrameWithNoCodeTellsTheUser() throws Exception {
		System.setProperty("camera.image", qr(null).getPath());
		CaptureActivity capture = start(CaptureActivity.class, new Intent().putExtra("type", 1));
		assertTrue(capture.isFinishing());
		assertEquals("没有识别到二维码", toast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
	}

	@Test
	public void editsAWatchFromTheList() {
		addWatch("赵小兵", "860000000000013");
		ChildDynamicActivity a = start(ChildDynamicActivity.class, new Intent());
		ListView list = rows(a, R.id.listView1);
		// Edit opens AddWatchActivity for result with the bean, so the title changes and the
		// serial field is prefilled.
		find(list.getChildAt(0), "编辑").performClick();
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		AddWatchActivity w = start(AddWatchActivity.class, edit.intent);
		assertEquals("修改手表", ((TextView) w.findViewById(R.id.txt_title_name)).getText().toString());
		assertEquals("860000000000013", ((EditText) w.findViewById(R.id.edt_watch_num)).getText().toString());
		type(w, R.id.edt_child_name, "赵小林");
		w.findViewById(R.id.btn_add_watch).performClick();
		TestSupport.waitFor(w::isFinishing);
		assertEquals("赵小林", serverChild("860000000000013").optString("studentName"));
		// Delivering the edit result makes the list reload, so the renamed child appears in row 0.
		shadowOf(a).receiveResult(edit.intent, shadowOf(w).getResultCode(), null);
		list = rows(a, R.id.listView1);
		assertEquals("赵小林", ((TextView) list.getChildAt(0).findViewById(R.id.txt_child_name)).getText().toString());
	}

	@Test
	public void deletesAWatchButNotASchoolChild() {
		// Row 0 is the school child saved locally, and its delete is refused by a toast without a
		// server call. Row 1 is the added watch, which is removed from the server and the
		// database, leaving one row.
		new ChildDaoImpl().saveChild(context, bean(S1, "1"));
		addWatch("钱小伟", "860000000000014");
		ChildDynamicActivity a = start(ChildDynamicActivity.class, new Intent());
		ListView list = rows(a, R.id.listView1);
		find(list.getChildAt(0), "删除").performClick();
		assertEquals("该孩子绑定了学校，不能删除", toast());
		find(list.getChildAt(1), "删除").performClick();
		TestSupport.waitFor(() -> "删除成功".equals(toast()));
		assertNull(serverChild("860000000000014"));
		assertEquals(1, new ChildDaoImpl().getAllChild(context).size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void showsTheWatchOnTheMapAtItsAddress() {
		ChildMapActivity a = start(ChildMapActivity.class, child(S2));
		TestSupport.waitFor(() -> !map(a).getMarkers().isEmpty());
		Marker marker = map(a).getMarkers().get(0);
		// The title is built from latitude and longitude at six decimals, and the camera zooms to
		// 15.
		assertEquals("北纬39.915500°，东经116.403900°附近", marker.getTitle());
		assertEquals(116.4039, marker.getPosition().longitude, 1e-9);
		assertEquals(15, map(a).getCameraPosition().zoom, 0);
	}

	@Test
	public void aWatchThePlatformRefusesIsNotLocated() {
		// A serial the server refuses gives the failure toast and leaves the map without markers.
		ChildMapActivity a = start(ChildMapActivity.class, child("869999999999999"));
		TestSupport.waitFor(() -> "获取孩子位置失败！".equals(toast()));
		assertTrue(map(a).getMarkers().isEmpty());
	}

	@Test
	public void ringsTheWatch() {
		// The counter is read first so the test checks for exactly one more ring request.
		int finds = server.watches.device(S2).optInt("finds");
		fromMap(S2, "找手表");
		TestSupport.waitFor(() -> "找手表指令已发送".equals(toast()));
		assertEquals(finds + 1, server.watches.device(S2).optInt("finds"));
	}

	/**
	 * Fills the dialog's only EditText, confirms, then waits until the number appears among the
	 * shx520File values, meaning the reply was stored. Finally it checks the server field named by
	 * key.
	 */
	private void setNumber(Activity a, int button, String number, String key) {
		a.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the next number is sent with this one as the reply stored it
		TestSupport.waitFor(() -> context.getSharedPreferences("shx520File", 0).getAll().containsValue(number));
		assertEquals(number, server.watches.device(S2).optString(key));
	}

	@Test
	public void setsTheDadAndSosNumbersAndReadsThemBack() {
		String mom = server.watches.device(S2).optString("ButtonNo2");
		Intent setting = fromMap(S2, "家人看护");
		SharedPreferences prefs = context.getSharedPreferences("shx520File", 0);
		WatchSettingActivity a = start(WatchSettingActivity.class, setting);
		// Waiting on "jiangting" makes sure the initial settings load has finished before any
		// number is changed.
		TestSupport.waitFor(() -> prefs.contains("jiangting"));
		setNumber(a, R.id.btn_dad, "13700000001", "ButtonNo1");
		setNumber(a, R.id.btn_sos, "13700000002", "SOSNo");
		// ButtonNo2 was read before the test, so this proves that setting the dad number left the
		// second button's number untouched.
		assertEquals("13700000001 " + mom, server.watches.device(S2).optString("ButtonNo1") + " " + server.watches.device(S2).optString("ButtonNo2"));

		// Clearing the preferences makes the second screen load the numbers from the server. "dad"
		// appearing shows the load finished, and the SOS dialog must then show the number saved
		// earlier.
		prefs.edit().clear().commit();
		WatchSettingActivity again = start(WatchSettingActivity.class, setting);
		TestSupport.waitFor(() -> prefs.contains("dad"));
		again.findViewById(R.id.btn_sos).performClick();
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertEquals("13700000002", ((EditText) find(dialog, v -> v instanceof EditText)).getText().toString());
	}

	@Test
	public void listsTheFencesUpToThreeAndDeletesOne() {
		// S1 starts with three fences, and at three the add button is hidden. Deleting the third
		// row brings the count to two, shows add again and leaves two S1 fences on the server.
		WatchRailingsActivity a = start(WatchRailingsActivity.class, fromMap(S1, "电子围栏"));
		ListView list = rows(a, R.id.list_view);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.btn_add).getVisibility());
		find(list.getChildAt(2), "删除").performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add).getVisibility());
		int left = 0;
		for (JSONObject f : server.watches.fences()) if (S1.equals(f.optString("Serialnumber"))) left++;
		assertEquals(2, left);
	}

	@Test
	public void showsAFenceAndTheWatchOnItsMap() {
		WatchRailingsActivity a = start(WatchRailingsActivity.class, fromMap(S1, "电子围栏"));
		ListView list = rows(a, R.id.list_view);
		assertEquals("学校", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The clicked row's intent is replayed into the detail screen. Its map draws the fence as
		// a 4-point polygon and then a marker at the watch's latitude.
		WatchRailingDetailActivity detail = start(WatchRailingDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(4, map(detail).getPolygons().get(0).getPoints().size());
		TestSupport.waitFor(() -> !map(detail).getMarkers().isEmpty());
		assertEquals(39.9071, map(detail).getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	/**
	 * Sends a lone ACTION_UP at view coordinates x and y with down time 0, then recycles the
	 * event.
	 */
	private static void tap(View view, float x, float y) {
		MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
		up.recycle();
	}

	@Test
	public void addsAFourPointFenceWithAnAlarmType() {
		WatchRailingsActivity list = start(WatchRailingsActivity.class, fromMap(S2, "电子围栏"));
		rows(list, R.id.list_view);
		list.findViewById(R.id.btn_add).performClick();
		Intent adding = shadowOf(list).getNextStartedActivity();
		AddWatchRailingActivity add = start(AddWatchRailingActivity.class, adding);
		// The watch's own marker comes first, so four tapped corners make five markers, and index
		// 4, the last tap, must carry an icon bitmap.
		TestSupport.waitFor(() -> !map(add).getMarkers().isEmpty());
		View mapView = add.findViewById(R.id.bmapView);
		tap(mapView, 40, 40);
		tap(mapView, 200, 40);
		// With only two points, add is refused with a toast asking for at least three.
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("请选择至少3个坐标绘制区域", toast());
		tap(mapView, 200, 200);
		tap(mapView, 40, 200);
		assertEquals(5, map(add).getMarkers().size());
		assertNotNull(map(add).getMarkers().get(4).getIcons().get(0).getBitmap());
		// Submit draws the polygon from the four tapped points.
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals(4, map(add).getPolygons().get(0).getPoints().size());

		add.findViewById(R.id.btn_add).performClick();
		// With the polygon drawn, add opens the naming screen for result with request code 1.
		ShadowActivity.IntentForResult naming = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(1, naming.requestCode);
		AddWatchDetailActivity detail = start(AddWatchDetailActivity.class, naming.intent);
		// This option makes the fence save with Type 1.
		detail.findViewById(R.id.lay_rela_jin).performClick();
		type(detail, R.id.edt_railing_name, "公园");
		detail.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(detail::isFinishing);
		JSONObject fence = server.watches.fences().get(server.watches.fences().size() - 1);
		assertEquals("公园", fence.optString("Name"));
		assertEquals(S2, fence.optString("Serialnumber"));
		assertEquals(1, fence.optInt("Type"));
		// geography keeps one entry per point separated by semicolons, so four points split into
		// four parts.
		assertEquals(4, fence.optString("geography").split(";").length);

		// Returning the naming result finishes the add screen. Passing that result on to the list
		// reloads it until the new fence is its only row.
		shadowOf(add).receiveResult(naming.intent, shadowOf(detail).getResultCode(), null);
		assertTrue(add.isFinishing());
		shadowOf(list).receiveResult(adding, shadowOf(add).getResultCode(), null);
		ListView rows = rows(list, R.id.list_view);
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).populateItems();
		assertEquals("公园", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void aChildNameWithReservedUrlCharactersIsSavedWhole() {
		// The name holds & and +, which carry meaning in URL-encoded form data; the server must
		// still store it exactly as typed.
		addWatch("豆豆&乐乐+1", "860000000000015");
		assertEquals("豆豆&乐乐+1", serverChild("860000000000015").optString("studentName"));
	}

	/** Waits until the platform's answer has closed the screen's progress dialog. */
	private static void answered() {
		// Takes the latest dialog when called, so it must run right after the action that opened
		// the progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !progress.isShowing());
	}

	// Without a session (a login the platform refused, or one that ran out) the platform answers 500 with its error.

	@Test
	public void aNumberTheWatchRefusedIsNotKept() {
		// An empty cookie store gives the screen no session, so the save is rejected and "dad" is
		// never written to shx520File.
		WatchSettingActivity.setCookie(new BasicCookieStore());
		WatchSettingActivity a = start(WatchSettingActivity.class, new Intent().putExtra("childBean", bean(S2, "")));
		a.findViewById(R.id.btn_dad).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("13700000009");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answered();
		assertFalse(context.getSharedPreferences("shx520File", 0).contains("dad"));
	}

	@Test
	public void theFenceMapsOpenWhenThePlatformGivesNoPosition() {
		// Without a session the add screen gets no position and shows no marker.
		AddWatchRailingActivity.setCookie(new BasicCookieStore());
		AddWatchRailingActivity add = start(AddWatchRailingActivity.class, new Intent().putExtra("serialnumber", S2));
		answered();
		assertTrue(map(add).getMarkers().isEmpty());
		// The detail screen also gets no position, but it still draws the polygon from the
		// geography extra, whose trailing semicolon yields exactly three points.
		WatchRailingDetailActivity.setCookie(new BasicCookieStore());
		WatchRailingDetailActivity detail = start(WatchRailingDetailActivity.class,
				new Intent().putExtra("serialnumber", S1).putExtra("geography", "39.909,116.397;39.909,116.401;39.905,116.401;"));
		answered();
		assertEquals(3, map(detail).getPolygons().get(0).getPoints().size());
		assertTrue(map(detail).getMarkers().isEmpty());
	}
}
