/*
 * Restyles a platform AlertDialog and opens web pages in the browser. styleDialog looks up the
 * title, divider, title template and buttons by their platform id names, then recolours and pads
 * them. It delegates each button to styleButton. The three open methods build a URL from a fixed
 * base plus an optional suffix and start a VIEW intent, logging failures instead of throwing them.
 */
package it.elredex.smartcontrol.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;

public class DialogUtil 
{
	public static void styleDialog(AlertDialog dialog)
	{
		try
		{
			// recupero density
			float d = dialog.getContext().getResources().getDisplayMetrics().density;
			
			// Converts 10 dp to pixels with rounding: with density 1.5, 10 * 1.5 + 0.5 = 15.5,
			// which is truncated to 15.
			int paddingPixel = (int) (10 * d + 0.5f);
			
			Resources resources = dialog.getContext().getResources();
			
			int dividerColor = resources.getColor(ColorIds.DarkRed);
			
			int color = resources.getColor(ColorIds.Wheat);
			
			// getIdentifier returns 0 when the platform has no id of that name, and the null
			// checks below skip any view the lookup does not find.
			int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
			
			// Title
			TextView title = (TextView) dialog.getWindow().getDecorView().findViewById(alertTitleId);
			if (title != null) 
			{
				title.setTextSize(20);
				title.setTextColor(color);
				title.setPadding(paddingPixel, 0, paddingPixel, 0);
			}
	
			
			// Divider settings
			
			int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
			
			View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
			
			if(titleDivider != null)
			{
				titleDivider.setBackgroundColor(dividerColor);
			}
			
			// Template
			int titleTemplateId = resources.getIdentifier("title_template", "id", "android");
					
			LinearLayout titleLayout = (LinearLayout)dialog.getWindow().getDecorView().findViewById(titleTemplateId);
			
			if(titleLayout != null)
			{
				// setBackground exists only from API 16, so API 15 uses the older
				// setBackgroundDrawable.
				if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				{
					titleLayout.setBackgroundDrawable(dialog.getContext().getResources().getDrawable(Drawable2.dark_button_dialog));
				}
				else
				{
					titleLayout.setBackground(dialog.getContext().getResources().getDrawable(Drawable2.dark_button_dialog));
				}
				titleLayout.setPadding(paddingPixel, 0, paddingPixel, 0);
				
				// Replaces the template's layout params with full width, wrapped height and no
				// margins.
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.setMargins(0, 0, 0, 0);
				titleLayout.setLayoutParams(layoutParam);
			}
			
			// Buttons settings
			styleButton("button1", dialog, 16);
			styleButton("button2", dialog, 16);
			styleButton("button3", dialog, 16);
				
			// Message text
			TextView v2 = (TextView) dialog.findViewById(android.R.id.message);
	
			if (v2 != null) 
			{
				v2.setTextSize(16);
			}
		}
		catch(Exception e)
		{
			// Any failure stops styling at that step, so the dialog may be left partly styled; the
			// error is only logged.
			Log.e("DialogUtil", "si è verificato l'errore " + e.getMessage(),e);
		}
	}
	
	/**
	 * Looks up the button by its platform id name, gives it the dark background and sets its text
	 * size in scaled pixels. Does nothing if no such button is found.
	 */
	protected static void styleButton(String buttonName, AlertDialog dialog, int textSize)
	{
		int buttonId = dialog.getContext().getResources().getIdentifier(buttonName, "id", "android");					
		
		Button button = (Button)dialog.getWindow().getDecorView().findViewById(buttonId);
		
		if(button != null)
		{
			if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			{
				button.setBackgroundDrawable(dialog.getContext().getResources().getDrawable(Drawable2.home_dark_button));
			}
			else
			{
				button.setBackground(dialog.getContext().getResources().getDrawable(Drawable2.home_dark_button));
			}
			button.setTextSize(textSize);
		}

	}
	
	/**
	 * The suffix is appended with no separator, so any slash or query mark must come with it; null
	 * opens the base page. Failures, such as having no app to handle the intent, are logged, not
	 * thrown.
	 */
	public static void openForum(Context context, String topic)
	{
		try
		{
			String forumUrl = "http://www.app-vendor.example/forum";
			
			if(topic != null)
				forumUrl += topic;
			
			Uri uriUrl = Uri.parse(forumUrl);
	
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			// Lets the browser reuse its window for repeated launches from this app's package.
			launchBrowser.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			context.startActivity(launchBrowser);
		} catch (Exception e) {
			Log.e("DialogUtil", "vaiAlForum: durante l'apertura del forum si è verificato l'errore " + e.getMessage(),e);
		}

	}
	
	/**
	 * Same steps as openForum, with a different base page.
	 */
	public static void openElmPage(Context context, String page)
	{
		try
		{
			String forumUrl = "http://www.app-vendor.example/it/elm327";
			
			if(page != null)
				forumUrl += page;
			
			Uri uriUrl = Uri.parse(forumUrl);
	
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			context.startActivity(launchBrowser);
		} catch (Exception e) {
			Log.e("DialogUtil", "vaiAlForum: durante l'apertura del forum si è verificato l'errore " + e.getMessage(),e);
		}

	}	
	
	/**
	 * Same steps as openForum, with the privacy policy page as the base.
	 */
	public static void openPrivacyPolicy(Context context, String page)
	{
		try
		{
			String forumUrl = "http://www.app-vendor.example/app_privacy_policy";
			
			if(page != null)
				forumUrl += page;
			
			Uri uriUrl = Uri.parse(forumUrl);
	
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			context.startActivity(launchBrowser);
		} catch (Exception e) {
			Log.e("DialogUtil", "vaiAlForum: durante l'apertura del forum si è verificato l'errore " + e.getMessage(),e);
		}

	}	

}
