package com.example.xotucher.obu.molde;

/**
 * Card-reading progress posted on the EventBus; a step still under way has no status.
 */
public class MessageBluetooth {
    /**
     * Only the final state of a step gets one of these values.
     */
    public enum MessageStatus {
        SUCCESS, FAIL
    }

    private String message;
    /**
     * Null while the step is still under way, because only the two-argument constructor sets it.
     */
    private MessageStatus status;

    public MessageBluetooth(String message) {
        this.message = message;
    }

    public MessageBluetooth(String message, MessageStatus status) {
        this.message = message;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public MessageStatus getStatus() {
        return status;
    }
}
