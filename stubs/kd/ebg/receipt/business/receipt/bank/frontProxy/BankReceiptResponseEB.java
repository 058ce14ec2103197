// Stand-in for the host gateway: the answer of a bank request.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

public class BankReceiptResponseEB {

    private final Object data;

    public BankReceiptResponseEB(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
