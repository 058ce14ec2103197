// Stand-in for the host gateway: the gateway context, holding the customer id.
package kd.ebg.egf.common.context;

public class EBContext {

    private static final EBContext CONTEXT = new EBContext();

    private String customID;

    public static EBContext getContext() {
        return CONTEXT;
    }

    public String getCustomID() {
        return customID;
    }
}
