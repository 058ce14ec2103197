/*
 * Supplies the framework with this bank's direct-connect receipt metadata: the HTTP/GBK connection
 * defaults, localized names and search keys, login and receipt configuration entries, and the
 * service and sequence-ID classes to register. The public string constants are the keys under
 * which the login and receipt configuration entries are created. Each override returns a fresh
 * list or a fixed value and shares no state with the others.
 */
package kd.ebg.receipt.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesOptions;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.cib.dc.constants.CibDcConstants;
import kd.ebg.receipt.banks.cib.dc.services.CIB_DC_BankDetailSeqIdCreator;
import kd.ebg.receipt.banks.cib.dc.services.receipt.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.cib.dc.services.receipt.BankReceiptFetchListImpl;
import kd.ebg.receipt.banks.cib.dc.services.receipt.ReceiptImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class CIBDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Serves as both the version ID and the short name in metaDataInit.
     */
    public static final String BANK_VERSION_ID = "CIB_DC";
    /**
     * The three keys below name the extra login fields that getBankLoginExtraConfig builds, in the
     * order CID, operator, password.
     */
    public static final String CID = "CID";
    public static final String OPNO = "OpNo";
    public static final String CIPHER = "pwd";

    /**
     * These keys name receipt configuration entries built in getBankLoginReceiptBaseConfig.
     */
    public static final String receiptDownloadPort = "receiptDownloadPort";
    public static final String receiptDownloadIp = "receiptDownloadIp";
    public static final String fileReceivePath = "fileReceivePath";
    public static final String receiveType = "receiveType";
    public static final String receipt_download_way = "receipt_download_way";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // The bank name, the description and the first key name all load resource key
        // CIBDCMetaDataImpl_0, so they share one translated string.
        setBankName(ResManager.loadKDString("兴业银行", "CIBDCMetaDataImpl_0", "ebg-receipt-banks-cib-dc", new Object[0]));
        setBankVersionID(BANK_VERSION_ID);
        setBankShortName(BANK_VERSION_ID);
        setBankVersionName(ResManager.loadKDString("兴业银行直连版", "CIBDCMetaDataImpl_1", "ebg-receipt-banks-cib-dc", new Object[0]));
        setDescription(ResManager.loadKDString("兴业银行", "CIBDCMetaDataImpl_0", "ebg-receipt-banks-cib-dc", new Object[0]));
        // Two key names are registered: the full bank name and the short form under
        // CIBDCMetaDataImpl_2.
        setKeyNames(Lists.newArrayList(ResManager.loadKDString("兴业银行", "CIBDCMetaDataImpl_0", "ebg-receipt-banks-cib-dc", new Object[0])
                , ResManager.loadKDString("兴业", "CIBDCMetaDataImpl_2", "ebg-receipt-banks-cib-dc", new Object[0])
        ));
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Only the password entry uses the longer overload, passing an empty default and three
        // boolean flags; the other two entries take just a key and a label.
        return Lists.newArrayList(BankLoginConfigUtil.getBankLoginConfig(CID, ResManager.loadKDString("企业代码/企业网银客户号", "CIBDCMetaDataImpl_3", "ebg-receipt-banks-cib-dc", new Object[0])),
                BankLoginConfigUtil.getBankLoginConfig(OPNO, ResManager.loadKDString("操作员/经办人", "CIBDCMetaDataImpl_4", "ebg-receipt-banks-cib-dc", new Object[0])),
                BankLoginConfigUtil.getBankLoginConfig(CIPHER, ResManager.loadKDString("密码", "CIBDCMetaDataImpl_5", "ebg-receipt-banks-cib-dc", new Object[0])
                        , "", false, false, true)
        );
    }

    @Override
    public boolean showAchieveWay() {
        return false;
    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        // 是否支持当日回单配置项
        BankLoginConfig todayReceiptConfig = BankLoginConfigUtil.getMlBankLoginConfig("is_support_today_receipt",
                new MultiLangEnumBridge("是否支持当日回单", "CIBDCMetaDataImpl_16", "ebg-receipt-banks-cib-dc"),
                Lists.newArrayList(
                        new MultiLangEnumBridge("1.如果支持，则会自动创建当日回单", "CIBDCMetaDataImpl_17", "ebg-receipt-banks-cib-dc"),
                        new MultiLangEnumBridge("注意：兴业银行当日回单。目前一天一个账户，最多只能成功生成10次，所以当日回单下载调度，请不要太频繁。太过频繁会出现回单下载报错。", "CIBDCMetaDataImpl_18", "ebg-receipt-banks-cib-dc")
                ),
                Lists.newArrayList("true", "false"),
                Lists.newArrayList(PropertiesOptions.YES_NAME, PropertiesOptions.NO_NAME),
                "false", false, false, false);

        // Returns five entries in a fixed order: today receipt, download way, push IP, push port,
        // then async switch. In each option entry, display names and stored values pair by
        // position. For example, in the download-way entry SDK_NAME stores "false" and API_NAME
        // stores "true", so the default "true" selects API_NAME. In the today-receipt entry above,
        // the values list comes before the names list and its default is "false".
        return Lists.newArrayList(todayReceiptConfig,
                BankLoginConfigUtil.getMlBankLoginConfig(receipt_download_way
                        , new MultiLangEnumBridge("回单下载方式", "CIBDCMetaDataImpl_14", "ebg-receipt-banks-cib-dc")
                        , new MultiLangEnumBridge("默认为调用银行SDK，即获取到回单文件名等信息后，调用银行的SDK去获取回单文件；切换为接口请求获取，则获取到回单文件名等信息后，请求http://【前置机ip】：8008/download去下载回单文件。", "CIBDCMetaDataImpl_15", "ebg-receipt-banks-cib-dc")
                        , Lists.newArrayList(CibDcConstants.SDK_NAME, CibDcConstants.API_NAME)
                        , Lists.newArrayList("false", "true")
                        , "true", false, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(receiptDownloadIp
                        , new MultiLangEnumBridge("推送文件服务器IP", "CIBDCMetaDataImpl_6", "ebg-receipt-banks-cib-dc")
                        , new MultiLangEnumBridge("推送文件服务器IP，使用网络代理模式需要设置，直连模式无需设置该值。", "CIBDCMetaDataImpl_7", "ebg-receipt-banks-cib-dc")
                        , "", false, true),

                BankLoginConfigUtil.getMlBankLoginConfig(receiptDownloadPort
                        , new MultiLangEnumBridge("推送文件端口", "CIBDCMetaDataImpl_8", "ebg-receipt-banks-cib-dc")
                        , new MultiLangEnumBridge("前置机配置上的“推送文件端口”或“文件端口”，银行前置机配置上需勾选“开通文件服务”。", "CIBDCMetaDataImpl_9", "ebg-receipt-banks-cib-dc")
                        , "", false, false).set2IntegerPort(),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "isNSyncDownloadReceipt",
                        new MultiLangEnumBridge("报文回单异步下载开关", "CIBDCMetaDataImpl_12", "ebg-receipt-banks-cib-dc"),
                        new MultiLangEnumBridge(
                                "xml报文格式回单开启异步下载时，直接从银企数据库查询回单，不可联机向银行请求下载回单，关闭异步下载时，每次查询电子回单都同步向银行联机查询，本参数仅当回单获取方式为报文时生效。",
                                "CIBDCMetaDataImpl_13", "ebg-receipt-banks-cib-dc"
                        ),
                        Lists.newArrayList(PropertiesOptions.ON_NAME,
                                PropertiesOptions.OFF_NAME),
                        Lists.newArrayList("on", "off"),
                        "on",
                        false, false, false
                )
        );
    }

    /**
     * Registers four service classes; FileReceiptImpl comes from the shared business package
     * rather than this bank's own services.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(ReceiptImpl.class, FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class);
    }

    /**
     * An empty list means no batch sequence-ID creator is registered for this bank.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * CIB_DC_BankDetailSeqIdCreator is the only detail sequence-ID creator registered.
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(CIB_DC_BankDetailSeqIdCreator.class);
    }

    /**
     * BankBusinessConfig is not imported, so it resolves to a class in this same package; a new
     * instance is returned on each call.
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }


    /**
     * 是否开启当日回单开关
     */
    @Override
    public boolean isSupportTodayReceipt() {
        // Returns true unconditionally; whether a given login actually uses today's receipts is
        // held separately in the is_support_today_receipt entry built above.
        return true;
    }



}
