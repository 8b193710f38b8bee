package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception;

/**
 * Failure of a call to the app's server: the envelope's error_code and msg, or -1 with the network
 * or parse message.
 */
public class HttpFailedException extends Exception {
    /**
     * -1 marks a failure with no server code, as set by the one-argument constructor.
     */
    private int errorCode = -1;

    public HttpFailedException(String msg) {
        super(msg);
    }

    public HttpFailedException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
