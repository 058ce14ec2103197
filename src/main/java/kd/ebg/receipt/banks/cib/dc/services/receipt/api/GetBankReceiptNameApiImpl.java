package kd.ebg.receipt.banks.cib.dc.services.receipt.api;

import java.util.Map;

import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

import org.jdom2.Element;

/**
 * Asks for one page of the file list of a batch (params cltRefNo and page), and answers the bank's
 * response text, which the caller parses.
 */
public class GetBankReceiptNameApiImpl implements IBankReceipt {

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        Map<String, Object> params = request.getParamsMap();
        Element rqBody = new Element("RQBODY")
                .addContent(CibDcApiSupport.element("CLTREFNO", params.get("cltRefNo")))
                .addContent(CibDcApiSupport.element("PAGE", params.get("page")));
        return new BankReceiptResponseEB(CibDcApiSupport.send(new Element("ASYNRECEIPTINFOTRNRQ").addContent(rqBody)));
    }
}
