package httpclient;

public class ResponseCodes {

    /**
     * 2xx, including 206 for a resumed range request.
     */
    public static boolean isSuccessful(int code) {
        return code >= 200 && code < 300;
    }
}
