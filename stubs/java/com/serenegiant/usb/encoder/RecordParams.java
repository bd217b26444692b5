package com.serenegiant.usb.encoder;

/**
 * Stand-in for the USB camera library's recording parameters.
 */
public class RecordParams {
    private String recordPath;
    private int recordDuration;
    private boolean voiceClose;
    private boolean supportOverlay;

    /** Path of the recording without extension. */
    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /** 0: one file, not split. */
    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setVoiceClose(boolean voiceClose) {
        this.voiceClose = voiceClose;
    }

    public void setSupportOverlay(boolean supportOverlay) {
        this.supportOverlay = supportOverlay;
    }
}
