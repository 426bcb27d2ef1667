/*
 * Builds the app's two popups from the given context. The constructor creates a borderless dialog
 * with a transparent background from the dialog layout, and done() returns it. In that dialog, the
 * rate and share image buttons show a pressed image on touch-down, then restore it and act on
 * release. getDialog() returns a non-cancelable alert builder whose buttons call into Home, so the
 * context must be a Home activity. getDialog() also replaces the field that done() returns, so the
 * order of these calls decides which dialog done() gives back.
 */
package esso.App.wifiDoctor2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import esso.App.wifiDoctor.R;

public class Dialog_wifi_off {
	Dialog dialog;
	Context context;
	public Dialog_wifi_off(final Context con)
	{
		context=con;
		dialog=new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		final ImageButton Rate      = dialog.findViewById(R.id.rateDialog);
		Rate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP is reported as handled; other actions return false and pass on to
				// the button's own touch handling.
				boolean handel=false;
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					Rate.setImageResource(R.drawable.rateapp);
					Rate(con);
					handel=true;
				}
				else if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					handel=false;
					Rate.setImageResource(R.drawable.rateapp1);
				}
				return handel;
			}
		});
	
		final ImageButton ShareDialog      = dialog.findViewById(R.id.shareDialog);
		ShareDialog.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handle=false;
				// The release restores the normal image before the chooser opens, so the button
				// does not stay in its pressed look.
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					ShareDialog.setImageResource(R.drawable.sharebutton);
					share_menu();
					handle=true;
				}
				else if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					ShareDialog.setImageResource(R.drawable.sharebutton1);
					handle=false;
				}
				return handle;
			}
		});
		
	}
	
	public AlertDialog.Builder getDialog()
	{
		return buld_fix_error_dialog(context);
	}
	public Dialog done()
	{
		return dialog;
	}
	
	public void share_menu()
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// Add data to the intent, the receiving app will decide
		// what to do with it.
		share.putExtra(Intent.EXTRA_SUBJECT, "Wifi Doctor App");
		// The shared text is the app's store listing link.
		share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=esso.App.wifiDoctor");
		

		context.startActivity(Intent.createChooser(share, "Share App"));
	}
	
	private AlertDialog.Builder buld_fix_error_dialog(final Context con)
	{
		// The cast requires an Activity context and throws ClassCastException for any other
		// context.
		Activity s=(Activity) con;
		LayoutInflater inflater = s.getLayoutInflater();
		final View dialoglayout = inflater.inflate(R.layout.error_fix, null);
		dialog=new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AlertDialog.Builder dialog = new AlertDialog.Builder(con);
		dialog.setTitle("Access denied :(");
		dialog.setView(dialoglayout); 
		// With cancel disabled, the user must choose either Re-fix or End to leave the alert.
		dialog.setCancelable(false);
		
		dialog.setPositiveButton("Re-fix", new DialogInterface.OnClickListener() {
			
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Home h=(Home)con;
				// The new client is set right after reload(), and once the page finishes loading
				// it runs the page's Type script to print the fixing message.
				h.Consol.reload();
				h.Consol.setWebViewClient(new WebViewClient(){

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						h.Consol.loadUrl("javascript:Type(\"fff\",\"<a style='color:white;'><span style='color:#ffe6aa;'>Wifi Doctor:\\></span>Fixing your wifi connection..</a>\",1)");
					}
					
				});
				
			}
	});
		dialog.setNegativeButton("End", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Home h=(Home)con;
				// End hands control back to Home.fixed().
				h.fixed();
				
			}
		});
	
		return dialog;
		
	}
	
	public void Rate(Context s)
	{
		
		// The market: scheme opens the store app; if nothing handles it, startActivity throws
		// ActivityNotFoundException.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
	        .setData(Uri.parse("market://details?id=esso.App.wifiDoctor"));
	        s.startActivity(goToMarket);
			
		
		 
	}
	

}
