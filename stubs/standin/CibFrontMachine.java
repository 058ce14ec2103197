// Stand-in for the bank's front machine (前置机): a small HTTP server on 127.0.0.1 that answers the
// plug-in's GBK FOX requests from its own state and a receipts folder, where <accNo>/<yyyyMMdd>/
// holds the receipt archives of an account and day, and serves those files at /download.
// Start: CibFrontMachine <port> <receipts folder> <page size>
package standin;

import com.google.common.base.Strings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class CibFrontMachine {

    private final File receipts;
    private final int pageSize;
    /** Batch number to account and date (yyyyMMdd). */
    private final Map<String, String[]> batches = new ConcurrentHashMap<>();
    /** File ID, as the file list gives it, to the file. */
    private final Map<String, File> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public CibFrontMachine(int port, File receipts, int pageSize) throws IOException {
        this.receipts = receipts;
        this.pageSize = pageSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.createContext("/download", this::download);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CibFrontMachine frontMachine = new CibFrontMachine(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]));
        System.out.println("CIB front machine stand-in on 127.0.0.1:" + frontMachine.getPort() + ", receipts in " + args[1]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Element request;
        try {
            request = new SAXBuilder().build(exchange.getRequestBody()).getRootElement();
        } catch (JDOMException e) {
            throw new IOException(e);
        }
        Element signOn = request.getChild("SIGNONMSGSRQV1").getChild("SONRQ");
        Element trnRq = request.getChild("SECURITIES_MSGSRQV1").getChildren().get(0);
        String trn = trnRq.getName().replace("TRNRQ", "");
        Element trnRs = new Element(trn + "TRNRS");
        if (Strings.isNullOrEmpty(signOn.getChildText("CID")) || Strings.isNullOrEmpty(signOn.getChildText("USERID"))
                || Strings.isNullOrEmpty(signOn.getChildText("USERPASS"))) {
            status(trnRs, "1", "签到失败：企业代码、操作员和密码均不能为空");
        } else if ("ASYNRECEIPTINFO".equals(trn)) {
            list(trnRs, trnRq.getChild("RQBODY"));
        } else {
            submit(trnRs, "TODAYRECEIPTBATCH".equals(trn), trnRq.getChild("RQBODY"));
        }
        Element fox = new Element("FOX").addContent(new Element("SECURITIES_MSGSRSV1").addContent(trnRs));
        String xml = new XMLOutputter(Format.getRawFormat().setEncoding("GBK")).outputString(new Document(fox));
        respond(exchange, 200, xml.getBytes("GBK"));
    }

    private void submit(Element trnRs, boolean today, Element body) {
        String date = body.getChildText("DATE");
        String now = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        if (today ? !date.equals(now) : date.compareTo(now) >= 0) {
            status(trnRs, "2", today ? "当日回单只能提交当天的日期" : "历史回单只能提交今天以前的日期");
        } else if (batches.putIfAbsent(body.getChildText("CLTREFNO"), new String[]{body.getChildText("ACCTID"), date}) != null) {
            status(trnRs, "3", PropertiesConstantsUtils.getValue("IS_EXIST_BATCH_NO") + "：" + body.getChildText("CLTREFNO"));
        } else {
            status(trnRs, "0", "交易成功");
        }
    }

    private void list(Element trnRs, Element body) {
        String batchNo = body.getChildText("CLTREFNO");
        String[] batch = batches.get(batchNo);
        File[] dayFiles = batch == null ? null : new File(receipts, batch[0] + File.separator + batch[1]).listFiles(File::isFile);
        if (batch == null) {
            status(trnRs, "4", "批次号不存在：" + batchNo);
        } else if (dayFiles == null) {
            status(trnRs, "5", PropertiesConstantsUtils.getValue("CIB_DC_THIS_TASK_PROCESS") + "，请稍后再查询");
        } else {
            status(trnRs, "0", "交易成功");
            Arrays.sort(dayFiles, Comparator.comparing(File::getName));
            int page = Integer.parseInt(body.getChildText("PAGE"));
            int end = Math.min(page * pageSize, dayFiles.length);
            Element rsBody = new Element("RSBODY").setAttribute("MORE", end < dayFiles.length ? "Y" : "N");
            for (int i = (page - 1) * pageSize; i < end; i++) {
                String fileId = batchNo + "+" + i;
                files.put(fileId, dayFiles[i]);
                rsBody.addContent(new Element("CONTENT")
                        .addContent(new Element("FILE_NAME").setText(dayFiles[i].getName()))
                        .addContent(new Element("FILE_ID").setText(fileId)));
            }
            trnRs.addContent(rsBody);
        }
    }

    private static void status(Element trnRs, String code, String message) {
        trnRs.addContent(new Element("STATUS")
                .addContent(new Element("CODE").setText(code))
                .addContent(new Element("MESSAGE").setText(message)));
    }

    /**
     * GET /download?fileId=..&fileName=..: the query is decoded as a form query, so '+' is a space
     * and %2B is '+'.
     */
    private void download(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        File file = files.get(query.get("fileId"));
        if (file == null) {
            respond(exchange, 404, ("未知的文件ID：" + query.get("fileId")).getBytes(StandardCharsets.UTF_8));
        } else {
            respond(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
