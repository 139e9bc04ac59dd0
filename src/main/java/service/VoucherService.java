/*
 * Turns one voucher request into qty vouchers. For each one it builds a random code, adds it to
 * the router as a hotspot user through the shared API connection, and collects the voucher in
 * order. The amount and duration text are computed once, and each loop pass makes one code, one
 * command and one router call.
 */
package service;

import com.elnera.mobile.admin.VoucherListActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import me.legrange.mikrotik.MikrotikApiException;
import model.Voucher;
import model.VoucherRequest;

/**
 * Makes vouchers as hotspot users on the connected router.
 */
public class VoucherService {

    /**
     * 36 symbols over 6 positions give 36^6, which is 2,176,782,336 possible codes after the
     * prefix.
     */
    public static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public static final int CODE_LENGTH = 6;

    public final SecureRandom random = new SecureRandom();

    /**
     * Adds request.qty users, each named the prefix plus random characters. A router error stops
     * at that voucher and propagates; the users added before it stay on the router.
     */
    public List<Voucher> generate(VoucherRequest request) throws MikrotikApiException {
        List<Voucher> vouchers = new ArrayList<>();
        String amount = request.amount.toPlainString();
        // minutes times 60 gives seconds for formatDuration, so 90 minutes passes 5400; trim
        // removes outer whitespace from the text.
        String time = VoucherListActivity.formatDuration(null, request.minutes * 60).trim();
        for (int i = 0; i < request.qty; i++) {
            StringBuilder code = new StringBuilder(request.prefix);
            for (int c = 0; c < CODE_LENGTH; c++) {
                code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }

            Voucher voucher = new Voucher();
            voucher.code = code.toString();
            voucher.amount = request.amount;
            voucher.minutes = request.minutes;
            voucher.headerTitle = request.vendoName;
            voucher.headerSubtitle = amount;
            voucher.headerNote = time;

            // The library's parser takes no escapes, so a value holding '"' fails as a router error.
            StringBuilder command = new StringBuilder("/ip/hotspot/user/add");
            command.append(" name=\"").append(voucher.code).append('"');
            // With passwordIsUser off, the password is sent as an empty string.
            command.append(" password=\"").append(request.passwordIsUser ? voucher.code : "").append('"');
            // An empty profile is left out, so the router uses its default one.
            if (!request.profile.isEmpty()) {
                command.append(" profile=\"").append(request.profile).append('"');
            }
            // limit-uptime needs no quotes because minutes is an int, so a value of 90 gives
            // limit-uptime=90m.
            command.append(" limit-uptime=").append(request.minutes).append('m');
            command.append(" comment=\"amount ").append(amount)
                    .append(", validity ").append(request.validity).append('"');
            AppConfig.apiClient.execute(command.toString());

            // The voucher joins the list only after execute returns, so the returned list holds
            // only codes the router accepted.
            vouchers.add(voucher);
        }
        return vouchers;
    }
}
