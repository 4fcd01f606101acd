package com.midenor.middleware.model;

/**
 * The newest photo or video a camera took, as reported to ReceiverAdapter.onGetLatestMedia.
 */
public class LatestMedia {
}
