package com.welvirix.activity;

/**
 * The local file picker that CloudNetdiskFileActivity starts: SelectLocalFileNewActivity.
 */
public class SelectLocalFileActivity extends SelectLocalFileNewActivity {
}
