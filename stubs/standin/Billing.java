/*
 * Stand-in for the payment service (Alipay) behind com.privaro.school.dang.pay.AlipayUtil: the real service needs
 * the merchant's account, keys and Alipay's servers, which can't be had here. It answers unpaid; only a test's own
 * call to setPaid(true) makes it answer paid. It keeps the last request for tests to read.
 */
package standin;

public final class Billing {

	private static boolean paid;
	private static Request lastRequest;

	private Billing() {
	}

	/** A payment request as the app made it (less the body text, which nothing reads). */
	public static final class Request {
		public final int type;
		public final String subject;
		public final String totalFee;
		public final String outTradeNo;

		Request(int type, String subject, String totalFee, String outTradeNo) {
			this.type = type;
			this.subject = subject;
			this.totalFee = totalFee;
			this.outTradeNo = outTradeNo;
		}
	}

	/** Asks to pay; true when the payment went through. */
	public static synchronized boolean pay(int type, String subject, String body, String totalFee, String outTradeNo) {
		lastRequest = new Request(type, subject, totalFee, outTradeNo);
		return paid;
	}

	/** For tests only: whether the service answers paid. */
	public static synchronized void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static synchronized Request getLastRequest() {
		return lastRequest;
	}
}
