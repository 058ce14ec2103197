// Stand-in for the host gateway: the failure of a receipt download.
package kd.ebg.receipt.common.framework.receipt.exception;

public class ReceiptDownLoadException extends ReceiptException {

    public ReceiptDownLoadException(String message) {
        super(message);
    }
}
