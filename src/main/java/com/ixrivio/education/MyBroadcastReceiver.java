/*
 * Forwards a broadcast's title and message extras to BroadcastMessage, renaming their keys to
 * msgTitle and msgBroad.
 */
package com.ixrivio.education;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//---------Passing data to next Class------------//
		 CharSequence msgtitle = intent.getCharSequenceExtra("Message_Title");
		 CharSequence broadcastmsg = intent.getCharSequenceExtra("Broadcast_Message");
		
		Intent i = new Intent(context.getApplicationContext(), BroadcastMessage.class);
		// NEW_TASK is needed because the receiver's context is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("msgTitle", msgtitle);
		i.putExtra("msgBroad",broadcastmsg);
		context.startActivity(i);
	}

}
