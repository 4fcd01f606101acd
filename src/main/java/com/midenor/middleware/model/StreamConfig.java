package com.midenor.middleware.model;

/**
 * A camera's live stream encoding, as reported to ReceiverAdapter.onGetStreamSetting.
 */
public class StreamConfig {
}
