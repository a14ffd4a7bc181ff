// Stand-in for com.igexin.sdk.message.GTTransmitMessage (Getui push SDK): one pass-through message,
// with what the game's intent service reads (task id, payload).
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String taskId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, byte[] payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
