/*
 * Builds the FOX envelope around a transaction element, posts it with HttpURLConnection and checks
 * the status in the answer. The receipt API classes of this package use element to build their
 * request bodies, send to post them, and checkStatus on the reply where a failure must stop the
 * step. Request and response are both encoded in GBK. The login parameters are read from
 * RequestContextUtils on every send, so a login changed between calls applies to the next request.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt.api;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.cib.dc.CIBDCMetaDataImpl;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Request and answer of the front machine (前置机) shared by the receipt APIs: a GBK FOX request,
 * signed on with the login's CID, OpNo and pwd, posted to exchangeProtocol://ip:exchangePort/.
 */
class CibDcApiSupport {

    /**
     * One charset serves the XML declaration, the Content-Type header and the byte encoding in
     * both directions; if any of these disagreed, Chinese text in the messages would be garbled.
     */
    private static final String CHARSET = "GBK";

    /**
     * String.valueOf turns a number such as 2 into "2" and a null value into the text "null".
     */
    static Element element(String name, Object text) {
        return new Element(name).setText(String.valueOf(text));
    }

    /**
     * Sends one transaction request and answers the response text.
     */
    static String send(Element trnRq) {
        // OpNo is sent as USERID and pwd as USERPASS; the values are read afresh on each call.
        Element signOn = new Element("SONRQ")
                .addContent(element("CID", RequestContextUtils.getBankParameterValue(CIBDCMetaDataImpl.CID)))
                .addContent(element("USERID", RequestContextUtils.getBankParameterValue(CIBDCMetaDataImpl.OPNO)))
                .addContent(element("USERPASS", RequestContextUtils.getBankParameterValue(CIBDCMetaDataImpl.CIPHER)));
        // Sign-on first, then the transaction; checkStatus reads the answer under the matching
        // SECURITIES_MSGSRSV1.
        Element fox = new Element("FOX")
                .addContent(new Element("SIGNONMSGSRQV1").addContent(signOn))
                .addContent(new Element("SECURITIES_MSGSRQV1").addContent(trnRq));
        // Raw format writes no indentation or line breaks, and setEncoding makes the XML
        // declaration name GBK, matching the bytes written below.
        String xml = new XMLOutputter(Format.getRawFormat().setEncoding(CHARSET)).outputString(new Document(fox));
        String url = RequestContextUtils.getBankParameterValue("exchangeProtocol").toLowerCase(Locale.ENGLISH) + "://"
                + RequestContextUtils.getBankParameterValue("ip") + ":" + RequestContextUtils.getBankParameterValue("exchangePort") + "/";
        try {
            // openConnection does not connect yet; the connection is made when the output stream
            // is opened.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + CHARSET);
            // The body must be written and the stream closed before getInputStream, which
            // completes the request and waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(xml.getBytes(CHARSET));
            }
            // getInputStream throws IOException on an HTTP error status, so that also ends in the
            // ReceiptException below; a normal body is decoded whole as GBK.
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), CHARSET);
            }
        } catch (IOException e) {
            // Any I/O failure, such as a refused connection, is rethrown as ReceiptException with
            // the cause kept and its text in the message.
            throw new ReceiptException(String.format(ResManager.loadKDString("请求银行前置机失败：%s", "CibDcApiSupport_0", "ebg-receipt-banks-cib-dc", new Object[0]), e), e);
        }
    }

    /**
     * Throws with the bank's code and message unless the STATUS of the transaction's answer
     * (trnName + "TRNRS") has code "0".
     */
    static void checkStatus(String response, String trnName) {
        // For example, trnName RECEIPTBATCH reads
        // FOX/SECURITIES_MSGSRSV1/RECEIPTBATCHTRNRS/STATUS.
        Element status = JDomUtils.string2Document(response, CHARSET).getRootElement()
                .getChild("SECURITIES_MSGSRSV1").getChild(trnName + "TRNRS").getChild("STATUS");
        // Trimmed, so " 0 " still counts as success; a missing CODE gives null and fails the
        // check.
        String code = status.getChildTextTrim("CODE");
        if (!"0".equals(code)) {
            // %1$s is trnName, so RECEIPTBATCH appears as RECEIPTBATCHTRNRQ; a missing MESSAGE is
            // printed as null.
            throw new ReceiptException(String.format(ResManager.loadKDString("调用%1$sTRNRQ接口获取到银行错误报文，银行返回码[%2$s]:%3$s", "CibDcApiSupport_1", "ebg-receipt-banks-cib-dc", new Object[0]),
                    trnName, code, status.getChildText("MESSAGE")));
        }
    }
}
