// Stand-in for the host gateway: the request context, holding the current account id.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    private String accountId;

    public static RequestContext get() {
        return CONTEXT;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
