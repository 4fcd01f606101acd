package com.midenor.netdisk.model;

/** Placeholder so com.foxda.models.GroupViewItem compiles; the netdisk model replaces it. */
public class PortalItem {
	public PortalItem() {
	}
}
