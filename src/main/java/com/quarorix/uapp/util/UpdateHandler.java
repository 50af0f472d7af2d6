/*
 * Receives the update message on the thread that created it, turns the map back into
 * showUpdateDialog's arguments, and uses the owner's stored context for the dialog.
 */
package com.quarorix.uapp.util;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * Handles what == 1 from UpdateCheckTask. The map keys here must match the ones it puts.
 */
class UpdateHandler extends Handler {
	final UpdateChecker owner;

	UpdateHandler(UpdateChecker owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		try{
			switch (msg.what) {
				case 1: {
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					String cacheFilePath = (String) map.get("cachePath");
					String updateDesc = (String) map.get("updateDesc");
					String newVersion = (String) map.get("newVersion");
					String newVersionCode = (String) map.get("newVersionCode");
					owner.showUpdateDialog(owner.context, cacheFilePath, updateDesc, newVersion, newVersionCode);
					break;
				}
			}
			// Handler's own handleMessage does nothing; any exception from the casts or the dialog
			// is printed instead of escaping handleMessage.
			super.handleMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
