package com.midenor.boss.model;

/**
 * A camera's recording state, as reported to ReceiverAdapter.onGetRecordStatus.
 */
public class RecordStatus2 {
}
