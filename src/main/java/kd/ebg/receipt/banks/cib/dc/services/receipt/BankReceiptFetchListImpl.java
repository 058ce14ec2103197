/*
 * Builds the list of receipt files to download for one account and transaction date from the
 * bank's receipt service. doBiz first looks up a batch number cached under the account and date.
 * If none is cached, or in the test environment, it submits a new batch request and caches the
 * returned number for a few hours. It then passes that number to sendAsynReceiptReq, which pages
 * through the file-name query, parses each GBK XML reply and returns file ID and name pairs joined
 * by a separator. doBiz splits those pairs into DownloadListDetail entries and treats any error or
 * an empty list as a ReceiptException.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.cib.dc.services.receipt.api.GetBankReceiptNameApiImpl;
import kd.ebg.receipt.banks.cib.dc.services.receipt.api.SubmitBankReceiptBatchNoApiImpl;
import kd.ebg.receipt.banks.cib.dc.services.receipt.api.TodaySubmitBankReceiptBatchNoApiImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.JDomExtUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.jdom2.Document;
import org.jdom2.Element;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);

    /**
     * Filled by init, which doBiz calls before anything else.
     */
    public DownloadListDetailService downloadListDetailService;


    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }


    /**
     * Accepts a request only when it is non-null, its status equals PROCESSING, and either the
     * receipt format is file or this is the test environment; for example, a PROCESSING request
     * with a non-file format outside the test environment returns false.
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        } else {
            Integer status = request.getTaskStatus();
            if (status == null) {
                return false;
            } else if (status.intValue() != TaskStatus.PROCESSING.getId()) {
                return false;
            }else if (!RequestContextUtils.receiptFormatIsFile() && !FileCommonUtils.isTestEnv()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();

        List<DownloadListDetail> result = new ArrayList<>(16);
        try {
            logger.info("调度账号:{} 调度日期：{}", accNo, LocalDateUtil.formatDate(transDate));
            // Lifetime of the cached batch number: three hours for past dates, lowered to one hour
            // below when the date is today.
            int waitHour = 3;
            boolean isToday = transDate.isEqual(LocalDate.now());
            // The cache key joins the account and the formatted date with a colon, so each account
            // and day share one batch number.
            String key = accNo + ":" + LocalDateUtil.formatDate(transDate);
            String batchNo = CosmicCache.get(key);
            // A new batch is submitted when nothing is cached, and on every run in the test
            // environment.
            if (EBGStringUtils.isEmpty(batchNo) || FileCommonUtils.isTestEnv()) {
                BankReceiptRequest receiptRequest = BankReceiptRequest.builder()
                        .accNo(accNo)
                        .transDate(transDate)
                        .build();
                IBankReceipt iBankReceipt = new SubmitBankReceiptBatchNoApiImpl();
                // Today's date uses the same-day submit API, and its batch number is cached for
                // one hour.
                if (isToday) {
                    iBankReceipt = new TodaySubmitBankReceiptBatchNoApiImpl();
                    waitHour = 1;
                }
                try {
                    BankReceiptResponseEB receiptResponseEB = iBankReceipt.doBiz(receiptRequest);
                    batchNo = (String) receiptResponseEB.getData();
                    // If another run stored a batch number for this key first, that entry is kept,
                    // but this run still queries with the number it just received.
                    CosmicCache.putIfAbsentWithExpire(key, batchNo, waitHour, TimeUnit.HOURS);
                    // In the test environment the entry is removed right away, so no batch number
                    // outlives this run.
                    if(FileCommonUtils.isTestEnv()){
                        CosmicCache.delete(key);
                    }
                }catch (Exception e){
                    logger.error("兴业银行提交回单批次号异常：{}", e.getMessage());
                    String message = e.getMessage();
                    String mark = PropertiesConstantsUtils.getValue("IS_EXIST_BATCH_NO");
                    // keep the cached batch number only when the bank reports it already exists
                    if (message == null || !message.contains(mark)) {
                        CosmicCache.delete(key);
                    }
                    // The rethrown exception reaches the outer catch, which wraps it again with
                    // the localized list-fetch message.
                    throw new ReceiptException(e);
                }
            }
            // Paging starts at page 1, and each returned string has the form fileId@@@@@fileName.
            List<String> fileInfos = sendAsynReceiptReq(batchNo, 1, accNo, transDate);
            for (String fileInfo : fileInfos) {
                // For example, "F01@@@@@a.zip" splits into the ID "F01" and the name "a.zip"; this
                // relies on the format built in sendAsynReceiptReq.
                String[] idAndName = fileInfo.split("@@@@@");
                DownloadListDetail detail = new DownloadListDetail();
                String fileId = idAndName[0];
                String fileName = idAndName[1];
                detail.setFileLink(fileId);
                detail.setFileName(fileName);
                // The zip name is set once per file, so the context ends up holding the last
                // file's name.
                RequestContextUtils.setZipName(fileName);
                result.add(detail);
            }
        } catch (Exception e) {
            logger.error("获取回单下载列表发生异常.{}", e.getMessage());
            String msg = String.format(ResManager.loadKDString("获取回单下载列表发生异常：%s。", "BankReceiptFetchListImpl_7", "ebg-receipt-banks-cib-dc", new Object[0]), e.getMessage());
            throw new ReceiptException(msg, e);
        }
        // This check sits outside the try, so an empty list gets its own message rather than the
        // generic list-fetch wrapper.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空。", "BankReceiptFetchListImpl_2", "ebg-receipt-banks-cib-dc", new Object[0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Queries one page of file names for the batch, then recurses on the next page while the bank
     * reports more results. For example, if page 1 has MORE=Y and page 2 has MORE=N, two calls are
     * made and the result lists page 1's files first.
     */
    private List<String> sendAsynReceiptReq(String batchNo, int page, String accNo, LocalDate transDate) {
        List<String> result = new ArrayList<>(16);
        IBankReceipt getBankReceiptNameApi = new GetBankReceiptNameApiImpl();
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(8);
        // The batch number is sent as the client reference, tying this query to the batch
        // submitted in doBiz.
        paramMap.put("cltRefNo", batchNo);
        paramMap.put("page", page);
        BankReceiptRequest receiptRequest = BankReceiptRequest.builder()
                .accNo(accNo)
                .transDate(transDate)
                .paramsMap(paramMap)
                .build();
        BankReceiptResponseEB receiptResponseEB = getBankReceiptNameApi.doBiz(receiptRequest);
        String response = (String) receiptResponseEB.getData();
        // Walks the fixed element path root, SECURITIES_MSGSRSV1, ASYNRECEIPTINFOTRNRS, STATUS to
        // read the return code.
        Element fox = parseRoot(response);
        Element sec = JDomExtUtils.getChildElement(fox, "SECURITIES_MSGSRSV1");
        Element asy = JDomExtUtils.getChildElement(sec, "ASYNRECEIPTINFOTRNRS");
        Element sta = JDomExtUtils.getChildElement(asy, "STATUS");
        String code = JDomExtUtils.getChildElement(sta, "CODE").getTextTrim();
        // A code of "0" means success; any other code is turned into an exception.
        if ("0".equals(code)) {
            Element rsb = JDomExtUtils.getChildElement(asy, "RSBODY");
            List<Element> contents = rsb.getChildren("CONTENT");
            for (Element content : contents) {
                Element fileName = JDomExtUtils.getChildElement(content, "FILE_NAME");
                Element fileId = JDomExtUtils.getChildElement(content, "FILE_ID");
                String fileInfo = fileId.getTextTrim() + "@@@@@" + fileName.getTextTrim();
                result.add(fileInfo);
            }
            // the bank pages its results; fetch the next page while MORE is Y
            String more = rsb.getAttribute("MORE").getValue();
            if ("Y".equals(more)) {
                result.addAll(sendAsynReceiptReq(batchNo, page + 1, accNo, transDate));
            }
        } else {
            Element mes = JDomExtUtils.getChildElement(sta, "MESSAGE");
            // A message starting with the configured in-process prefix raises a short "bank
            // processing" error instead of the error that quotes the bank's code and message.
            if (mes.getText().startsWith(PropertiesConstantsUtils.getValue("CIB_DC_THIS_TASK_PROCESS"))) {
                throw new ReceiptException(ResManager.loadKDString("银行处理中", "BankReceiptFetchListImpl_4", "ebg-receipt-banks-cib-dc", new Object[0]));
            } else {
                throw new ReceiptException(String.format(ResManager.loadKDString("调用ASYNRECEIPTINFOTRNRQ接口获取到银行错误报文，银行返回码[%1$s]:%2$s。",
                        "BankReceiptFetchListImpl_8", "ebg-receipt-banks-cib-dc", new Object[0]), code, mes.getText()));
            }
        }
        return result;
    }

    private Element parseRoot(String response) {
        // The response text is parsed as GBK-encoded XML.
        Document doc = JDomUtils.string2Document(response, "GBK");
        return doc.getRootElement();
    }

    public String getDeveloper() {
        return null;
    }

    /**
     * Fixed business code that identifies this handler.
     */
    public String getBizCode() {
        return "CIB_DC_RECEIPT_FETCH";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("获取兴业银行回单文件列表",
                "BankReceiptFetchListImpl_6",
                "ebg-receipt-banks-cib-dc", new Object[0]);
    }

    public boolean isBreak() {
        return true;
    }

}
