/*
 * Extends the Play billing library's BillingProcessor. The constructor hands its own arguments to
 * the superclass, then builds a second processor whose handler runs the purchase. When that
 * processor reports it is initialized, the purchase flow starts at once for the product id read
 * from string resources. A successful purchase stores the verified flag and the transaction
 * details in Prefs. It then shows a dialog whose only button relaunches the app from its launch
 * activity, so screens start again and read the stored flag.
 */
package com.quavitec.mrcp1.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

public class AppBilling extends BillingProcessor {
	/**
	 * This is the processor that actually runs the purchase. It is a separate instance from the
	 * one set up by super(...).
	 */
	private BillingProcessor billingProcessor;
	
	final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	private Activity activity;
	
    public AppBilling(final Activity activity, String license, IBillingHandler handler) {
        super(activity, license, handler);

        this.activity = activity;

        // The activity must stay alive until these callbacks fire, because both the purchase
        // launch and the success dialog use it.
        billingProcessor = new BillingProcessor(activity, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
            	Prefs.setPurchaseVerified(true);
            	// Concatenating details with an empty string stores its toString form, not
            	// separate fields.
            	Prefs.savePurchaseDetails("" + details);
            	showPurchasedDialog();
            }
            
            @Override
            public void onBillingError(int errorCode, Throwable error) {
            	// Errors surface only as a short toast with the numeric code. Nothing is retried,
            	// and the purchase flag is left as it was.
            	Util.showToast("onBillingError: " + Integer.toString(errorCode), Toast.LENGTH_SHORT);
            }
            
            @Override
            public void onBillingInitialized() {
            	//Start the in-app purchase as soon as billing is ready
                billingProcessor.purchase(activity, activity.getResources().getString(R.string.app_id_in_app_product));
            }
            
            @Override
            public void onPurchaseHistoryRestored() {
            }
        });
    }
    
    private void showPurchasedDialog() {
    	AlertDialog.Builder purchasedDialogBuilder;
        AlertDialog purchasedDialog;
        View dialog_layout_purchased_app;
        TextView text_heading_full_version;
        TextView text_congratulations;
        TextView dialog_title;
        LinearLayout key_features;
        TextView text_premium_features;
		ImageView dialog_header_image;
		
    	// Reuses the go-pro dialog layout. It hides that layout's full-version heading and feature
    	// list and turns the remaining texts into a success message.
    	purchasedDialogBuilder = new AlertDialog.Builder(this.activity);
        dialog_layout_purchased_app=this.activity.getLayoutInflater().inflate(R.layout.dialog_go_pro, null);
        text_congratulations = (TextView)dialog_layout_purchased_app.findViewById(R.id.text_heading_key_features);
        dialog_title=(TextView)dialog_layout_purchased_app.findViewById(R.id.dialog_title);
        text_heading_full_version=(TextView)dialog_layout_purchased_app.findViewById(R.id.text_heading_full_version);
        key_features=(LinearLayout)dialog_layout_purchased_app.findViewById(R.id.key_features);
        dialog_header_image=(ImageView)dialog_layout_purchased_app.findViewById(R.id.dialog_header_icon);
        dialog_header_image.setImageResource(R.drawable.ic_unlock_successful);
        text_premium_features=(TextView)dialog_layout_purchased_app.findViewById(R.id.text_premium_features);
        text_premium_features.setVisibility(View.VISIBLE);
        
        //Set custom fonts
        dialog_title.setTypeface(Util.getFont(2));
        dialog_title.setTextSize(22);
        text_congratulations.setTypeface(Util.getFont(2));
        text_premium_features.setTypeface(Util.getFont(0));

        text_congratulations.setText("Congratulations!");
        dialog_title.setText("Full Version Unlocked!");
        text_heading_full_version.setVisibility(View.GONE);
        key_features.setVisibility(View.GONE);

        
        purchasedDialogBuilder.setView(dialog_layout_purchased_app);
        // The null listener is replaced after show(), since getButton returns the button only once
        // the dialog has been shown. Setting the click listener on the button directly also stops
        // the dialog from dismissing itself when tapped.
        purchasedDialogBuilder.setPositiveButton("Restart Application", null);
        


        purchasedDialog = purchasedDialogBuilder.create();   
        purchasedDialog.show();
        
        //Restart the application from its launch activity
        purchasedDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Util.getFont(1));
        purchasedDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent restartIntent = activity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
                // The intent from getLaunchIntentForPackage already carries
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK below needs that flag to wipe the existing
                // back stack, so the app restarts from a fresh launch activity.
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                restartIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(restartIntent);
	        }
	    });
    }
}
