/*
 * Downloads the receipt files listed for one download task, unpacks them and moves each non-empty
 * receipt into the backup folder for the account and date, returning one detail record per moved
 * file. match admits only tasks in the downloading status, and only when the receipt format is
 * file or the environment is a test one. doBiz loads the task's download-list details, fetches
 * each one either by URL or through FileUtil depending on the new-login flag, and passes the saved
 * file to handleGzOrZipFile. That method finds the matching archives in the receive folder,
 * unpacks the .gz and .zip layers, renames the extracted files and removes intermediate files. The
 * service fields are set by init, which doBiz calls before anything else.
 */
package kd.ebg.receipt.banks.cib.dc.services.receipt;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cib.dc.services.receipt.util.ZipOrGZFilter;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.MatchStatusEnum;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankLoginProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptDownLoadException;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.EBCMatchParamService;
import kd.ebg.receipt.common.framework.services.receipt.EBCMatchRuleService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.DownloadUtils;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import kd.sdk.ebg.trd.banks.cib.FileUtil;

/**
 * Implements the receipt handle contract through match, doBiz and the three identification
 * getters.
 */
public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle
{
    /**
     * Static so that the static handleGzOrZipFile can log through the same logger as the instance
     * methods.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    /**
     * Looked up from the Spring context in init, and used by doBiz to load the details that belong
     * to the task.
     */
    public DownloadListDetailService downloadListDetailService;

    public EBCMatchRuleService ebcMatchRuleService;

    public EBCMatchParamService ebcMatchParamService;


    //对象初始化
    public void init(BankReceiptHandleRequest request) {
        // Each call replaces the fields with fresh bean lookups, so a field is null until init has
        // run once.
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.ebcMatchRuleService = SpringContextUtil.getBean(EBCMatchRuleService.class);
        this.ebcMatchParamService = SpringContextUtil.getBean(EBCMatchParamService.class);
    }


    /**
     * <p>匹配方法</p>仅处理下载中状态的任务,且回单格式为文件或处于测试环境.
     */
    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // A null request or a null status is rejected before the comparison below, which unboxes
        // the status and would throw NullPointerException on null.
        if (request == null)
            return false;
        Integer status = request.getTaskStatus();
        if (status == null)
            return false;
        if (status != TaskStatus.DOWNLOADING.getId())
            return false;
        // Either condition alone is enough once the task is in the downloading status.
        if (RequestContextUtils.receiptFormatIsFile() || FileCommonUtils.isTestEnv()) {
            return true;
        }
        return false;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // Runs first so that downloadListDetailService is set before the details are selected.
        init(request);
        String bankVersionId = request.getBankVersionId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();//本次获取银行交易明细的日期

        String bankLoginId = request.getBankLoginId();
        // Destination folder for the renamed receipts, built from the bank version, the account
        // and the formatted transaction date.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate));

        BankLoginProperties loginProperties = EBConfigBuilder.getInstance().buildConfig(BankLoginProperties.class, bankLoginId);
        // Both configurations are built from the same login id: the login properties give the
        // default host, and this one gives the receipt port, the optional receipt IP and the
        // new-login flag.
        CibDcCommConfig cibDcCommConfig = EBConfigBuilder.getInstance().buildConfig(CibDcCommConfig.class, bankLoginId);

        String ip = loginProperties.getIp();
        // Serves both as the URL scheme in the new-login branch and as the test for switching the
        // running parameter to HTTPS.
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        // An empty port counts as 0, so it gets the configuration message below. A non-numeric
        // port throws NumberFormatException.
        int filePort = EBGStringUtils.isEmpty(cibDcCommConfig.getReceiptDownloadPort()) ? 0 : Integer.parseInt(cibDcCommConfig.getReceiptDownloadPort());
        // Files are received into a folder for the current account ID, which is created if missing
        // before each detail is fetched.
        String fileReceivePath = "/mservice/bin/receipt/cib/" + RequestContext.get().getAccountId();
        long taskId = request.getTaskId();

        // The details are looked up by the task id as reference, before the port check, so a
        // missing port still fails after the query.
        List<DownloadListDetail> detailList = downloadListDetailService.selectByRefId(taskId);
        List<DownloadListDetail> result = new ArrayList<>(16);
        // Stops the whole task before any download, with a message that asks for the push-file
        // port to be checked.
        if (filePort == 0) {
            throw new ReceiptException(ResManager.loadKDString("请检查回单前置机配置界面中的推送文件端口是否未配置。",
                    "BankReceiptDownloadImpl_9", "ebg-receipt-banks-cib-dc", new Object[0]));
        }
            // The dedicated receipt IP overrides the login IP only when it is non-empty. With
            // login host H and an empty receipt IP, H is used.
            String receiptDownloadIp = ip;
            if (!EBGStringUtils.isEmpty(cibDcCommConfig.getReceiptDownloadIp()))
                receiptDownloadIp = cibDcCommConfig.getReceiptDownloadIp();
            // A final copy is needed because receiptDownloadIp may be reassigned above, and the
            // lambda can only capture effectively final variables.
            String finalReceiptDownloadIp = receiptDownloadIp;
            detailList.forEach(detail -> {
                // The file link holds the bank's file id, which is sent to the bank and later used
                // to find the saved archive.
                String fileId = detail.getFileLink();
                String fileName = detail.getFileName();
                String filePath = null;
                try {
                    // 如果匹配成功且已上传，则不进行下载
                    if (detail.getMatchFlag() == MatchStatusEnum.SUCCESS.getId()
                            && detail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                        // This return leaves only the lambda, so the detail is skipped without a
                        // record and the loop moves on to the next detail.
                        return;
                    }
                    // The folder check runs for every detail, not once before the loop.
                    File fileReceiveFile = FileCommonUtils.getFileByPath(fileReceivePath);
                    if (!fileReceiveFile.exists()) {
                        fileReceiveFile.mkdirs();
                    }

                    // Any casing of https sets the running parameter to upper-case HTTPS for this
                    // request context.
                    if (Objects.equals(protocol.toLowerCase(Locale.ENGLISH), "https"))
                        RequestContextUtils.setRunningParam("exchangeProtocol", "HTTPS");
                    // A yes flag selects a plain URL download. Otherwise FileUtil is called with
                    // the numeric port.
                    if (PropertiesConstantsUtils.checkValueIsYes(cibDcCommConfig.getIsNewLogin())) {
                        if (fileId.contains("+")) {
                            // A literal plus would be read as a space in a query string, so "ab+c"
                            // is sent as "ab%2Bc". The escaped id is then used for the saved name
                            // and is passed on to handleGzOrZipFile.
                            fileId = fileId.replaceAll("\\+", "%2B");
                        }
                        StringBuilder downloadUrl = new StringBuilder();
                        downloadUrl.append(protocol.toLowerCase(Locale.ENGLISH)).append("://").append(finalReceiptDownloadIp).append(":")
                                .append(cibDcCommConfig.getReceiptDownloadPort()).append("/download?fileId=").append(fileId)
                                .append("&fileName=").append(fileName);

                        // Id "I" and name "r.zip" give the local name "I_r.zip", saved under
                        // fileReceivePath.
                        String zipName = String.format("%s_%s", fileId, fileName);
                        DownloadUtils.download(downloadUrl.toString(), zipName, fileReceivePath);
                        // Only a separator and the name, not the full path. handleGzOrZipFile uses
                        // just the part after the last separator and searches the receive folder
                        // by itself.
                        filePath = File.separator + zipName;
                    } else {
                        logger.info("兴业银行下载回单文件-fileName:{} length:{} -fileId:{} length:{}", fileName, fileName.length(), fileId, fileId.length());
                        // The returned path decides the outcome below: an empty path fails the
                        // detail.
                        filePath = downloadFile(fileName, fileId, finalReceiptDownloadIp, filePort, fileReceivePath);
                        logger.info("兴业银行下载回单文件返回路径-filePath:{} length:{}", filePath, filePath.length());
                    }
                } catch (Exception e) {
                    // Any exception, including ones already wrapped by downloadFile, is rethrown
                    // as ReceiptException, which ends forEach and skips the remaining details.
                    logger.error("兴业银行下载回单文件-ERROR:" + e.getMessage());
                    throw new ReceiptException(e);
                }
                logger.info("下载成功!  文件存放路径为：" + filePath);

                if (!EBGStringUtils.isEmpty(filePath)) {
                    // The records of every archive are added to one shared list, which becomes the
                    // success result.
                    result.addAll(handleGzOrZipFile(filePath, fileReceivePath, accNo, bakFilePath, fileName, fileId, transDate));
                } else {
                    throw new ReceiptException(ResManager.loadKDString("下载回单文件失败。", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-cib-dc", new Object[0]));
                }
            });
        return BankReceiptHandleResponseEB.success(result);
    }

    /*
        处理压缩文件
     */

    public static List<DownloadListDetail> handleGzOrZipFile(String filePath, String fileReceivePath, String accNo, String destFolder, String fileName, String fileId, LocalDate transDate) {
        // 根据返回文件名解压文件
        List<DownloadListDetail> result = new ArrayList<>(16);
        // The name after the last separator is used only for the not-found message. "/I_r
        // b.zip.gz" gives "I_rb", because every ".gz", ".zip" and space is removed.
        int gzNameIndex = filePath.lastIndexOf(File.separator);
        String gzName = filePath.substring(gzNameIndex + 1);
        String zipFileName = gzName.replaceAll("\\.gz", "").replaceAll("\\.zip", "").replaceAll(" ", "");
        File fileReceivePathFile = FileCommonUtils.getFileByPath(fileReceivePath);
        //去掉文件名和文件ID中的压缩扩展名，用于匹配接收目录下的文件
        fileName = fileName.replaceAll("\\.gz", "").replaceAll("\\.zip", "");
        // replaceAll removes every occurrence of the extension text, not just a trailing one. The
        // filter is built from these stripped values.
        fileId = fileId.replaceAll("\\.gz", "").replaceAll("\\.zip", "");
        ZipOrGZFilter zipOrGZFilter = new ZipOrGZFilter(fileName, fileId);
        File[] matchFiles = fileReceivePathFile.listFiles(zipOrGZFilter);
        // Having no matching file throws ReceiptDownLoadException, which is a different type from
        // the ReceiptException used elsewhere.
        if (matchFiles.length == 0) {
            logger.info("兴业银行-文件下载任务-{}目录下不存在文件名为：{} 的文件 ", fileReceivePath, zipFileName);
            throw new ReceiptDownLoadException(String.format(ResManager.loadKDString("不存在文件名为：%s 的文件。",
                    "BankReceiptDownloadImpl_6", "ebg-receipt-banks-cib-dc", new Object[0]), zipFileName));
        }
        for (File matchFile : matchFiles) {
            // Matching directories are skipped without a message.
            if (!matchFile.isDirectory()) {
                String receiptFileName = matchFile.getName();
                String path = matchFile.getPath();
                //判断是gz文件还是zip文件
                logger.info("兴业银行-文件下载任务-{}目录下匹配存在文件名为：{} 的文件 ", fileReceivePath, receiptFileName);
                // The test uses contains rather than a suffix check, and .gz is tested first, so
                // "x.zip.gz" and also "x.gz.zip" take this branch.
                if (receiptFileName.contains(".gz")) {
                    // Spaces are removed from the whole path, directories included. For example,
                    // "/r/a b.zip.gz" gives zipOutFilePath "/r/ab.zip", and stripping ".zip" from that
                    // gives unZipDir "/r/ab".
                    String zipOutFilePath = path.replaceAll(" ", "").replaceAll("\\.gz", "").replaceAll(" ", "");
                    // The gz layer is expected to hold a zip, which is unzipped next into a folder
                    // named after it without the extension.
                    boolean unGzResult = GZFileUtils.unGzFile(path, zipOutFilePath);
                    logger.info("兴业银行-文件下载任务-解压GZ文件-结果:{} ", unGzResult);
                    // If either unpacking step fails, the result is only logged: no record is
                    // added, nothing is deleted and no exception is thrown.
                    if (unGzResult) {
                        String unZipDir = zipOutFilePath.replaceAll("\\.gz", "").replaceAll("\\.zip", "");
                        unGzResult = GZFileUtils.unZipFiles(zipOutFilePath, unZipDir);
                        logger.info("兴业银行-文件下载任务-解压ZIP文件-GZFileUtils--结果:{} zipFilePath:{} unZipDir:{}", unGzResult, zipOutFilePath, unZipDir);
                        if (unGzResult) {    // 读解压后的银行回单文件
                            File accFile = FileCommonUtils.getFileByPath(unZipDir);
                            // Any empty extracted file keeps the original archive on disk, while
                            // the intermediate zip and the unpacked folder are still removed.
                            boolean isHaveEmptyFile = false;
                            if (accFile.exists()) {
                                File[] files = accFile.listFiles();
                                if (files != null && files.length > 0) {
                                    logger.info("兴业银行-{}-{}-文件下载任务-目录：{}-扫描到的文件数量：{}", accNo, transDate, unZipDir, files.length);
                                    for (File file : files) {
                                        long length = file.length();
                                        logger.info("兴业银行-{}-{}-文件下载任务-目录：{}-文件大小：{}", accNo, transDate, file.getPath(), length);
                                        if (length > 0) {
                                            //只添加非空文件的记录
                                            String oldName = file.getName();
                                            // The first eight characters of the name become a
                                            // prefix. Name "ABCDEFGHx.pdf" with account "123"
                                            // becomes "ABCDEFGH_123_ABCDEFGHx.pdf". A name shorter
                                            // than eight characters throws
                                            // StringIndexOutOfBoundsException.
                                            String newName = oldName.substring(0, 8) + "_" + accNo + "_" + oldName;
                                            DownloadListDetail downloadListDetail = new DownloadListDetail();
                                            downloadListDetail.setFileName(newName);
                                            // The record keeps the new name as the file name and
                                            // the extracted name as the link.
                                            downloadListDetail.setFileLink(file.getName());
                                            // The record is added before the move, and the move
                                            // result is only logged, so the record stays whatever
                                            // the move returns.
                                            result.add(downloadListDetail);

                                            boolean isSuccess = FileCommonUtils.moveFile(file, destFolder, newName);
                                            logger.info("兴业银行-文件下载任务-重命名回单文件-目录：{}-文件是否移动成功：{}  newName:{} 文件大小：{}", destFolder, isSuccess, newName, length);
                                        } else {
                                            isHaveEmptyFile = true;
                                        }
                                    }
                                }
                                logger.info("兴业银行-文件下载任务--获取账号文件明细完毕...");
                            }
                            // Without braces, only the archive deletion depends on the flag. The
                            // two deletions that follow always run after a successful unzip.
                            if (!isHaveEmptyFile)
                                //删除原压缩文件
                                FileCommonUtils.deleteAllFile(path);
                            //被解压的文件
                            FileCommonUtils.deleteAllFile(zipOutFilePath);
                            //解压后放置的文件
                            FileCommonUtils.deleteAllFile(unZipDir);
                        }
                    }
                } else if (receiptFileName.contains(".zip")) {
                    // For example, "/r/a b.zip" unzips into "/r/ab".
                    String outFilePath = path.replaceAll(" ", "").replaceAll("\\.zip", "").replaceAll(" ", "");
                    boolean unZipResult = GZFileUtils.unZipFiles(path, outFilePath);
                    logger.info("兴业银行-文件下载任务-解压ZIP文件-结果:{} ", unZipResult);
                    if (unZipResult) {
                        // 读解压后的银行回单文件
                        File accFile = FileCommonUtils.getFileByPath(outFilePath);
                        boolean isHaveEmptyFile = false;
                        if (accFile.exists()) {
                            File[] files = accFile.listFiles();
                            if (files != null && files.length > 0) {
                                for (File file : files) {
                                    long length = file.length();
                                    logger.info("兴业银行-文件下载任务-目录：{}-文件大小：{}  ", file.getPath(), length);
                                    if (length > 0) {
                                        //只添加非空文件的记录
                                        String oldName = file.getName();
                                        String newName = oldName.substring(0, 8) + "_" + accNo + "_" + oldName;
                                        DownloadListDetail downloadListDetail = new DownloadListDetail();
                                        downloadListDetail.setFileName(newName);
                                        downloadListDetail.setFileLink(file.getName());
                                        result.add(downloadListDetail);

                                        boolean isSuccess = FileCommonUtils.moveFile(file, destFolder, newName);
                                        // Unlike the gz branch, each moved source file is deleted
                                        // here one by one. The unpacked folder is then removed
                                        // below.
                                        boolean isDelete = file.delete();
                                        logger.info("兴业银行-文件下载任务-重命名回单文件-目录：{}-文件是否移动成功：{}  newName:{} 源文件是否删除成功：{}", destFolder, isSuccess, newName, isDelete);
                                    } else {
                                        isHaveEmptyFile = true;
                                    }
                                }
                            }
                            logger.info("兴业银行-文件下载任务--获取账号文件明细完毕...");
                        }
                        // The original archive is kept only when an empty file was found, as in
                        // the gz branch.
                        if (!isHaveEmptyFile)
                            //删除原压缩文件
                            FileCommonUtils.deleteAllFile(path);
                        //被解压的文件
                        FileCommonUtils.deleteAllFile(outFilePath);
                    }
                } else {
                    // Any other name fails the task with the name in the message and skips the
                    // remaining matched files.
                    throw new ReceiptException(String.format(ResManager.loadKDString("不支持的回单格式:%s。",
                            "BankReceiptDownloadImpl_7", "ebg-receipt-banks-cib-dc", new Object[0]), receiptFileName));

                }
            }
        }
        return result;
    }


    private String downloadFile(String fileName, String fileId, String ip, int filePort, String fileReceivePath) {
        // A new FileUtil is created for each download.
        FileUtil fileUtil = new FileUtil();
        String path = "";
        try {
            // The path FileUtil returns is passed back unchanged. A failure never returns, because
            // the catch always throws.
            path = fileUtil.downloadFile(fileName, fileId, ip, filePort, fileReceivePath);
        } catch (Exception e) {
            logger.error("下载文件错误，银行返回错误:{}", e.getMessage());
            // The bank's message is put into the localized text, and the cause is kept.
            throw new ReceiptException(String.format(ResManager.loadKDString("下载文件错误，银行返回错误:%s。", "BankReceiptDownloadImpl_8", "ebg-receipt-banks-cib-dc", new Object[0]), e.getMessage()), e);


        }
        return path;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // A fixed code string, returned as it is.
        return "BOC_NET_DC_DOWNLOAD";
    }

    @Override
    public String getBizDesc() {
        // Localized through ResManager with key BankReceiptDownloadImpl_5, with the Chinese text
        // as the default.
        return ResManager.loadKDString("中国银行回单文件下载", "BankReceiptDownloadImpl_5", "ebg-receipt-banks-cib-dc", new Object[0]);
    }
}
