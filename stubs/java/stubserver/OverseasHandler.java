// Stand-in for the overseas SDK's account server (ChannelConstants.getUploadUrl(): <api host>/UP.aspx).
// One binary POST per act: a 64-byte request header (session id, version, message type, act, check-digit
// offset and digits, app id, language) and the JSON params, plain, gzip, DES or RSA as the header says;
// the reply is a 32-byte header (encryption, act, result, check-digit offset and digits) and a JSON body,
// DES-encrypted with the session's key when the request was. The check digits are verified both ways.
// Session keys: act 1 brings the client's public key and its DES key RSA-encrypted with that key. This
// server holds its own RSA pair; a client still on another key is answered 1002 with this server's
// "PubKey" and re-sends (the code's re-key path), then its DES key is decrypted and kept for the session.
// The hidden param names of act 1 are read through the code's own CryptoUtil.xorDecode at run time.
// It keeps apps, sessions, accounts (name, password digest, email, guest uuid, auto-login sign), mailed
// codes and captcha tickets in memory and answers acts 1, 11, 40, 65, 67, 88, 89, 90/92/93, 108, 109,
// 130, 201 and 202 from them; the acts of the user center, bindings, web pages and orders go to
// OverseasAccountActs; every request is recorded (act, message type, language byte).
package stubserver;

import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.util.serect.ByteConverter;
import com.nd.overseas.util.serect.DesCipher;
import com.nd.overseas.util.serect.DigestUtil;
import com.nd.overseas.util.serect.HexUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

public class OverseasHandler implements HttpHandler {

    public static final String PATH = "/UP.aspx";

    public static final OverseasHandler INSTANCE = new OverseasHandler();

    // result codes of the protocol (the code's ErrorCodeMapper names them)
    static final int OK = 0;
    static final int SESSION_INVALID = 2;
    static final int INVALID_ACT = 3;
    static final int FAIL_DECRYPT = 6;
    static final int ILLEGAL_PARAMETER = 8;
    static final int FAIL_CHECK_DATA = 10;
    static final int SERVER_RETURN_ERROR = 1001;
    static final int PUBLIC_KEY = 1002;
    static final int APP_KEY_INVALID = 1006;
    static final int NEED_GRAPHICS_VERIFY = 65008;

    /** Wrong passwords in a row after which a login needs the slider captcha. */
    static final int FAILURES_BEFORE_CAPTCHA = 3;

    /** One request as it arrived. */
    public static final class Request {
        public final int act;
        public final int language;
        public final int result;

        Request(int act, int language, int result) {
            this.act = act;
            this.language = language;
            this.result = result;
        }
    }

    /** One account the server keeps. */
    public static final class Account {
        public final String uin;
        public final String userName;
        public volatile String passwordDigest;
        public volatile String email;
        public final boolean guest;
        public volatile String guestUuid;
        /** The guest's generated password, shown to it once so it can keep it. */
        volatile String guestPassword;
        volatile String autoLoginSign;
        volatile int failures;

        Account(String uin, String userName, boolean guest) {
            this.uin = uin;
            this.userName = userName;
            this.guest = guest;
        }
    }

    private static final class Session {
        final String id;
        final byte[] desKey;
        Account user;
        boolean captchaPassed;

        Session(String id, byte[] desKey) {
            this.id = id;
            this.desKey = desKey;
        }
    }

    private final KeyPair keyPair;
    private final Map<Integer, String> apps = new HashMap<Integer, String>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> mailedCodes = new HashMap<String, String>();
    private final Map<String, Boolean> tickets = new HashMap<String, Boolean>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final SecureRandom random = new SecureRandom();
    private int nextUin = 10000001;

    // what the part-2 acts (OverseasAccountActs) need of the accounts and sessions kept here
    private final OverseasAccountActs.Accounts part2Accounts = new OverseasAccountActs.Accounts() {
        @Override
        public String uin(String sessionId) {
            Session session = sessions.get(sessionId);
            return session == null || session.user == null ? null : session.user.uin;
        }

        @Override
        public JSONObject login(String sessionId, String uin, String userName, int thirdType, String nick) {
            try {
                Account account = byUin(uin);
                boolean isNew = account == null;
                if (isNew) {
                    account = new Account(uin, userName, false);
                    accounts.put(userName, account);
                }
                JSONObject out = new JSONObject();
                loggedIn(sessions.get(sessionId), account, isNew, out);
                return out.put("NickName", nick).put("ThirdPlatformType", thirdType);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void setEmail(String uin, String email) {
            byUin(uin).email = email;
        }
    };

    private OverseasHandler() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The API host to give NdAppInfo (its apiHost): this server over plain HTTP. */
    public static String apiHost() {
        StubServer.start();
        return StubServer.httpBase();
    }

    /** Registers an app the server knows: its id and key, as the app's settings carry them. */
    public synchronized void addApp(int appId, String appKey) {
        apps.put(appId, appKey);
    }

    /** Registers an account as the site would; returns it. */
    public synchronized Account addAccount(String userName, String password, String email) {
        Account account = newAccount(userName, false);
        account.passwordDigest = DigestUtil.digestHex(password);
        account.email = email;
        return account;
    }

    public synchronized Account account(String userName) {
        return accounts.get(userName);
    }

    /** Whether the account with this uin is logged in on one of this server's sessions. */
    public synchronized boolean signedIn(String uin) {
        for (Session s : sessions.values()) {
            if (s.user != null && s.user.uin.equals(uin)) {
                return true;
            }
        }
        return false;
    }

    /** The name of the account with this uin. */
    public synchronized String userName(String uin) {
        Account account = byUin(uin);
        return account == null ? null : account.userName;
    }

    /** The code last mailed to an address (act 201), as the user reads it from the mail. */
    public synchronized String mailedCode(String email) {
        return mailedCodes.get(email);
    }

    /** Forgets every session, as the server does when sessions time out. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The modulus (hex) of this server's public key, the "PubKey" it hands out. */
    public String publicKeyHex() {
        return ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            byte[] packet = exchange.getRequestBody().readAllBytes();
            byte[] reply = answer(packet);
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    synchronized byte[] answer(byte[] packet) throws Exception {
        if (packet.length < 64) {
            return reply(0, 1, new JSONObject().put("Result", "Bad header"), null);
        }
        String sessionId = new String(packet, 0, 32, StandardCharsets.US_ASCII).replace("\0", "");
        int messageType = packet[34];
        int act = ByteConverter.bytesToShort(new byte[]{packet[35], packet[36]});
        int offset = packet[37];
        String digits = new String(packet, 38, 4, StandardCharsets.US_ASCII);
        int appId = ByteConverter.bytesToInt(Arrays.copyOfRange(packet, 42, 46));
        int language = packet[46];
        byte[] body = Arrays.copyOfRange(packet, 64, packet.length);
        Session session = sessions.get(sessionId);

        int[] result = new int[1];
        byte[] replyBytes = answer(act, messageType, appId, body, offset, digits, session, result);
        requests.add(new Request(act, language, result[0]));
        return replyBytes;
    }

    private byte[] answer(int act, int messageType, int appId, byte[] body, int offset, String digits,
                          Session session, int[] result) throws Exception {
        byte[] key = session != null ? session.desKey : null;
        if (body.length > 0 && !DigestUtil.digestHex(body).substring(offset, offset + 4).equals(digits)) {
            return fail(act, result, FAIL_CHECK_DATA, "Check digits do not match", null);
        }
        if ((messageType == 2 || messageType == 3) && session == null) {
            return fail(act, result, SESSION_INVALID, "Session expired", null);
        }
        JSONObject params;
        try {
            params = decode(messageType, body, key);
        } catch (Exception e) {
            return fail(act, result, FAIL_DECRYPT, "Cannot decrypt the data", key);
        }
        byte[] replyKey = messageType == 2 || messageType == 3 ? key : null;
        JSONObject out = new JSONObject();
        int code;
        switch (act) {
            case 1:
                return init(appId, params, result);
            case 11:
                code = settings(session, out);
                break;
            case 40:
                code = thirdLoginList(out);
                break;
            case 65:
                code = login(session, params, out);
                break;
            case 67:
                code = passwordInfo(session, out);
                break;
            case 88:
                code = suggestAccount(out);
                break;
            case 89:
                code = register(session, params.optString("UserName"), params.optString("PasswordDes"), null, out);
                break;
            case 0x5A:
            case 0x5C:
                code = guestLogin(session, params.optString("UUID"), "1".equals(params.optString("CreateNew")), out);
                break;
            case 0x5D:
                code = guestLogin(session, params.optString("UUID"), true, out);
                break;
            case 108:
                code = ticket(out);
                break;
            case 0x6D:
                code = verifyTicket(session, params, out);
                break;
            case 130:
                code = refreshSession(session, params, out);
                break;
            case 201:
                code = mailCode(params, out);
                break;
            case 202:
                code = registerWithCode(session, params, out);
                break;
            default:
                OverseasAccountActs.Reply part2 = OverseasAccountActs.answer(act, params, session == null ? null : session.id, part2Accounts);
                if (part2 != null) {
                    result[0] = part2.result;
                    return reply(act, part2.result, part2.body, replyKey);
                }
                code = INVALID_ACT;
                out.put("Result", "Unknown act " + act);
        }
        result[0] = code;
        return reply(act, code, out, replyKey);
    }

    private JSONObject decode(int messageType, byte[] body, byte[] key) throws Exception {
        if (body.length == 0) {
            return new JSONObject();
        }
        byte[] plain;
        switch (messageType) {
            case 0:
                plain = body;
                break;
            case 1:
                plain = gunzip(body);
                break;
            case 2:
                plain = new DesCipher(key).decrypt(body);
                break;
            case 3:
                plain = gunzip(new DesCipher(key).decrypt(body));
                break;
            case 4:
                plain = rsaDecrypt(body);
                break;
            default:
                throw new IllegalArgumentException("message type " + messageType);
        }
        return new JSONObject(new String(plain, StandardCharsets.UTF_8));
    }

    // act 1: the session, after the key exchange
    private byte[] init(int appId, JSONObject params, int[] result) throws Exception {
        String clientKey = params.optString(CryptoUtil.xorDecode("AF8A9DB49A86"));
        if (!publicKeyHex().equalsIgnoreCase(clientKey)) {
            result[0] = PUBLIC_KEY;
            return reply(1, PUBLIC_KEY, new JSONObject().put("PubKey", publicKeyHex()), null);
        }
        byte[] desKey;
        String appKey;
        try {
            desKey = rsaDecrypt(HexUtil.hexToBytes(params.optString(CryptoUtil.xorDecode("AC969891"))));
            appKey = new String(rsaDecrypt(HexUtil.hexToBytes(
                    params.optString(CryptoUtil.xorDecode("AC8D7F1ECCBE865D6175")))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return fail(1, result, FAIL_DECRYPT, "Cannot decrypt the keys", null);
        }
        if (!appKey.equals(apps.get(appId))) {
            return fail(1, result, APP_KEY_INVALID, "Unknown app or app key", null);
        }
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), desKey);
        sessions.put(session.id, session);
        JSONObject out = new JSONObject()
                .put("SessionId", session.id)
                .put("ServerTime", String.valueOf(System.currentTimeMillis() / 1000))
                .put("AppName", "App " + appId)
                .put("IsRegisterVerifyEmail", 1)
                .put("AnalyFlag", 1);
        result[0] = OK;
        return reply(1, OK, out, null);
    }

    private int settings(Session session, JSONObject out) throws Exception {
        if (session.user == null) {
            out.put("Result", "Not logged in");
            return SESSION_INVALID;
        }
        Account user = session.user;
        out.put("Uin", user.uin).put("UserName", user.userName).put("NickName", user.userName)
                .put("Email", user.email == null ? "" : user.email).put("IsGuest", user.guest ? 1 : 0)
                .put("UserCode", user.uin);
        return OK;
    }

    private int thirdLoginList(JSONObject out) throws Exception {
        JSONArray list = new JSONArray();
        for (int type : new int[]{2, 3, 4, 7}) {
            list.put(new JSONObject().put("PlatformType", type));
        }
        out.put("ThirdPlatformList", list);
        return OK;
    }

    // act 65: the password digest, or with AutoLogin the sign of an earlier login
    private int login(Session session, JSONObject params, JSONObject out) throws Exception {
        Account account = accounts.get(params.optString("UserName"));
        if (account == null) {
            out.put("Result", "Account does not exist");
            return SERVER_RETURN_ERROR;
        }
        boolean auto = "1".equals(params.optString("AutoLogin"));
        String given = params.optString("PasswordMd5");
        if (!auto && account.failures >= FAILURES_BEFORE_CAPTCHA && !session.captchaPassed) {
            out.put("Result", "Please complete the verification");
            return NEED_GRAPHICS_VERIFY;
        }
        boolean match = auto ? given.equals(account.autoLoginSign) : given.equalsIgnoreCase(account.passwordDigest);
        if (!match) {
            if (!auto) {
                account.failures++;
            }
            out.put("Result", "Account or password is wrong");
            return SERVER_RETURN_ERROR;
        }
        account.failures = 0;
        session.captchaPassed = false;
        return loggedIn(session, account, false, out);
    }

    private int passwordInfo(Session session, JSONObject out) throws Exception {
        Account user = session.user;
        boolean hasEmail = user != null && user.email != null && user.email.length() > 0;
        out.put("IsHavePwdInfo", user != null && user.passwordDigest != null ? 1 : 0)
                .put("IsBindEmail", hasEmail ? 1 : 0)
                .put("Email", hasEmail ? user.email : "");
        return OK;
    }

    private int suggestAccount(JSONObject out) throws Exception {
        String name;
        do {
            name = "nd" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        out.put("UserName", name).put("Password", randomPassword());
        return OK;
    }

    private int register(Session session, String userName, String passwordDigest, String email, JSONObject out)
            throws Exception {
        if (userName.length() == 0 || passwordDigest.length() == 0) {
            out.put("Result", "User name and password are required");
            return ILLEGAL_PARAMETER;
        }
        if (accounts.containsKey(userName)) {
            out.put("Result", "The account already exists");
            return SERVER_RETURN_ERROR;
        }
        Account account = newAccount(userName, false);
        account.passwordDigest = passwordDigest;
        account.email = email;
        return loggedIn(session, account, true, out);
    }

    // acts 0x5A/0x5C/0x5D: the guest of this device's UUID, or a new one
    private int guestLogin(Session session, String uuid, boolean createNew, JSONObject out) throws Exception {
        if (uuid.length() == 0) {
            out.put("Result", "UUID is required");
            return ILLEGAL_PARAMETER;
        }
        Account guest = null;
        if (!createNew) {
            for (Account a : accounts.values()) {
                if (a.guest && uuid.equals(a.guestUuid)) {
                    guest = a;
                }
            }
        }
        boolean isNew = guest == null;
        if (isNew) {
            String name;
            do {
                name = "guest" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(name));
            guest = newAccount(name, true);
            guest.guestUuid = uuid;
            guest.guestPassword = randomPassword();
            guest.passwordDigest = DigestUtil.digestHex(guest.guestPassword);
        }
        return loggedIn(session, guest, isNew, out);
    }

    private int ticket(JSONObject out) throws Exception {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, Boolean.FALSE);
        out.put("Ticket", ticket);
        return OK;
    }

    // act 0x6D: the page hands back the ticket it was given once the slider is solved
    private int verifyTicket(Session session, JSONObject params, JSONObject out) throws Exception {
        String ticket = params.optString("Data");
        if (!Boolean.FALSE.equals(tickets.get(ticket))) {
            out.put("Result", "Verification failed");
            return SERVER_RETURN_ERROR;
        }
        tickets.put(ticket, Boolean.TRUE);
        session.captchaPassed = true;
        return OK;
    }

    // act 130: a cached login's session, renewed by the sign of that login
    private int refreshSession(Session session, JSONObject params, JSONObject out) throws Exception {
        String token = params.optString("Token");
        for (Account a : accounts.values()) {
            if (token.length() > 0 && token.equals(a.autoLoginSign)) {
                session.user = a;
                return OK;
            }
        }
        out.put("Result", "Login expired, please log in again");
        return SESSION_INVALID;
    }

    // act 201: mails a code to the address that will be registered
    private int mailCode(JSONObject params, JSONObject out) throws Exception {
        String email = params.optString("Email");
        if (email.indexOf('@') < 1) {
            out.put("Result", "Invalid email");
            return ILLEGAL_PARAMETER;
        }
        if (accounts.containsKey(params.optString("UserName")) || emailTaken(email)) {
            out.put("Result", "The email is already registered");
            return SERVER_RETURN_ERROR;
        }
        mailedCodes.put(email, String.valueOf(100000 + random.nextInt(900000)));
        return OK;
    }

    private int registerWithCode(Session session, JSONObject params, JSONObject out) throws Exception {
        String email = params.optString("Email");
        String code = mailedCodes.get(email);
        if (code == null || !code.equals(params.optString("CheckCode"))) {
            out.put("Result", "Wrong verification code");
            return SERVER_RETURN_ERROR;
        }
        if (emailTaken(email)) {
            out.put("Result", "The email is already registered");
            return SERVER_RETURN_ERROR;
        }
        int result = register(session, params.optString("UserName"), params.optString("PasswordDes"), email, out);
        if (result == OK) {
            mailedCodes.remove(email);
        }
        return result;
    }

    private boolean emailTaken(String email) {
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.email)) {
                return true;
            }
        }
        return false;
    }

    private Account byUin(String uin) {
        for (Account a : accounts.values()) {
            if (a.uin.equals(uin)) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String userName, boolean guest) {
        Account account = new Account(String.valueOf(nextUin++), userName, guest);
        accounts.put(userName, account);
        return account;
    }

    // the user data a login act answers with; the session now belongs to the user
    private int loggedIn(Session session, Account account, boolean isNew, JSONObject out) throws Exception {
        session.user = account;
        account.autoLoginSign = UUID.randomUUID().toString().replace("-", "");
        out.put("SessionId", session.id).put("Uin", account.uin).put("UserName", account.userName)
                .put("NickName", account.userName).put("Email", account.email == null ? "" : account.email)
                .put("IsGuest", account.guest ? 1 : 0).put("IsNewUser", isNew ? 1 : 0)
                .put("UserCode", account.uin).put("AutoLoginSign", account.autoLoginSign);
        if (account.guest && isNew) {
            out.put("Pwd", account.guestPassword);
        }
        return OK;
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private byte[] fail(int act, int[] result, int code, String message, byte[] key) throws Exception {
        result[0] = code;
        return reply(act, code, new JSONObject().put("Result", message), key);
    }

    /** The reply packet: header, then the body (DES-encrypted when a key is given). */
    byte[] reply(int act, int result, JSONObject json, byte[] desKey) throws Exception {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        byte encryption = 0;
        if (desKey != null) {
            body = new DesCipher(desKey).encrypt(body);
            encryption = 2;
        }
        byte[] header = new byte[32];
        header[0] = encryption;
        System.arraycopy(ByteConverter.shortToBytes((short) act), 0, header, 1, 2);
        System.arraycopy(ByteConverter.emptyBytes(result), 0, header, 3, 4);
        int offset = random.nextInt(29);
        header[7] = (byte) offset;
        byte[] digits = DigestUtil.digestHex(body).substring(offset, offset + 4).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(digits, 0, header, 8, 4);
        byte[] packet = new byte[32 + body.length];
        System.arraycopy(header, 0, packet, 0, 32);
        System.arraycopy(body, 0, packet, 32, body.length);
        return packet;
    }

    private byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        int block = (((RSAPublicKey) keyPair.getPublic()).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        return new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
    }
}
