package kd.ebg.receipt.banks.cib.dc.services.receipt.api;

/**
 * Submits a batch of today's receipts of the account, the same way as a past date's batch.
 */
public class TodaySubmitBankReceiptBatchNoApiImpl extends SubmitBankReceiptBatchNoApiImpl {

    @Override
    protected String getTrnName() {
        return "TODAYRECEIPTBATCH";
    }
}
