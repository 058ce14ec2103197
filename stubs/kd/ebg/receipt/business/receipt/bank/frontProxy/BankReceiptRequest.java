// Stand-in for the host gateway: the request handed to a bank request, made by its builder.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;
import java.util.Map;

public class BankReceiptRequest {

    private String accNo;
    private LocalDate transDate;
    private Map<String, Object> paramsMap;

    public static BankReceiptRequest builder() {
        return new BankReceiptRequest();
    }

    public BankReceiptRequest accNo(String accNo) {
        this.accNo = accNo;
        return this;
    }

    public BankReceiptRequest transDate(LocalDate transDate) {
        this.transDate = transDate;
        return this;
    }

    public BankReceiptRequest paramsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
        return this;
    }

    public BankReceiptRequest build() {
        return this;
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public Map<String, Object> getParamsMap() {
        return paramsMap;
    }
}
