// Stand-in for the host gateway: string helpers.
package kd.ebg.receipt.common.core.utils;

import com.google.common.base.Strings;

public class EBGStringUtils {

    public static boolean isEmpty(String value) {
        return Strings.isNullOrEmpty(value);
    }
}
