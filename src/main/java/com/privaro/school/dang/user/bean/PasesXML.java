/*
 * Reads an XML response into a MessageBean with Android's pull parser, walking events until the
 * end of the document. A returnsms start tag creates the bean, and the returnstatus, message,
 * remainpoint, taskID and successCounts tags each copy their text into it.
 */
package com.privaro.school.dang.user.bean;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description:解析xml
 */

public class PasesXML {
    /**
     * Returns null when no returnsms tag appears. The stream is decoded as UTF-8 and is not closed
     * here, so the caller keeps ownership of it; parse failures propagate as
     * XmlPullParserException or IOException.
     */
    public MessageBean pasessXml(InputStream input) throws XmlPullParserException, IOException {
        MessageBean messageBean = null;
        // 获取到一个xml构造器
        XmlPullParser parser = Xml.newPullParser();
        //初始化构造器
        parser.setInput(input, "UTF-8");
        // 获取到解析事件
        int type = parser.getEventType();
        //只要没有结束解析一直解析
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                //开始解析标签，如果是需要的标签就去取值；遇到returnsms时实例化结果对象
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("returnsms")) {
                        messageBean = new MessageBean();
                    } else if (parser.getName().equals("returnstatus")) {
                        // Advances once to the event after the start tag, which for a text-only
                        // element is its text, so getText returns the value; the loop's own next
                        // call then moves past it. These child tags are read only into a bean that
                        // an earlier returnsms tag created.
                        type = parser.next();
                        messageBean.setReturnstatus(parser.getText());
                    } else if (parser.getName().equals("message")) {
                        type = parser.next();
                        messageBean.setMessage(parser.getText());
                    } else if (parser.getName().equals("remainpoint")) {
                        type = parser.next();
                        messageBean.setRemainpoint(parser.getText());
                    } else if (parser.getName().equals("taskID")) {
                        type = parser.next();
                        messageBean.setTaskID(parser.getText());
                    } else if (parser.getName().equals("successCounts")) {
                        type = parser.next();
                        messageBean.setSuccessCounts(parser.getText());
                    }
                    break;
                // 当解析到尾标签的时候，如果你用list列表装数据这时判断是否是我需要的得到的对象，是就添加到你的list中
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("returnsms")) {

                    }
                    break;
            }
            //通过type往下走解析每个标签
            type = parser.next();
        }
        //返回解析结果
        return messageBean;
    }
}
