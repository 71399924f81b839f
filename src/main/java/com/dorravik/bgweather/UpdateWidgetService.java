/*
 * Downloads the weather page for a widget's city with Jsoup, reads the current conditions, the
 * min/max temperatures and up to four forecast days from it, and writes them into the widget's
 * RemoteViews. onHandleIntent handles each widget id in the intent: it first pushes a layout with
 * only the progress bar shown, then calls updateRemoteViews. That method tries the download up to
 * maxRetries times, falls back to the page saved for that widget, and sets the click targets.
 * fillViews does the parsing, and cleanDocument trims the page before it is saved for
 * WeatherTextActivity. The static updateSucceeded flag is set by updateRemoteViews and read
 * afterwards by onHandleIntent and WidgetProvider.pushWidgetUpdate, so it reflects only the most
 * recent update.
 */
package com.dorravik.bgweather;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * IntentService handles queued intents one at a time on a single worker thread, so the network and
 * file work in onHandleIntent runs off the main thread.
 */
public class UpdateWidgetService extends IntentService {
	
	/**
	 * Array with abbreviations - Bulgarian locale
	 */
	private static String[] monthAbbreviations = { "ян", "фев", "март", "апр", "май", "юни", "юли", "авг", "септ", "окт", "ноем", "дек"};
	
	//   this is keeping track whether the update finished successfully or not
	public static boolean updateSucceeded = false;
	
	/**
	 * Also used as the base URI when the cached file is parsed again, so relative links in the
	 * saved page resolve against it.
	 */
	public static String weatherUrl = "http://weather.dir.bg/vremeto/vremeto.php";
	public static String cityQueryKey = "?city=";
	
	public static String cityName = "";
	public static int currentCityPosition = 0;
		
	/**
	 * Computed once when the class loads; later assignments to cityName do not change it, and
	 * updateRemoteViews builds its own URL instead.
	 */
	public static String fullUrl = weatherUrl + cityQueryKey + cityName;
	
	/**
	 * Number of download attempts per update, with a 500 ms pause after each failed one; the
	 * cached page is tried only after all of them fail.
	 */
	public static int maxRetries = 3;
	
	/**
	 * Incremented on each successful network fetch and never reset in this class; WidgetProvider
	 * logs it.
	 */
	public static int updateCount = 0;
	/**
	 * Default source text for refreshed information
	 */
	public static String sourceLabel = "Източник: dir.bg";
		
	/**
	 * Loaded from resources on the first fillViews call and then reused for every widget; it is
	 * indexed by the saved city_pos_ preference.
	 */
	static String [] cityNames = null;
	
	/**
	 * IntentService uses this name for its worker thread.
	 */
	public UpdateWidgetService() {
		super("BGweatherUpdateWidgetService");
	}

	/**
	 * Looks up a drawable by its resource name at runtime; getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	private static int getDrawableId(String drawableId, Context context){
		return context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
	}
	
	/**
	 * Adds a leading zero below ten, e.g. 7 gives "07" and 12 stays "12".
	 */
	private static String padTwoDigits(int digits){
		return digits >= 10 ?  String.valueOf(digits): "0" + String.valueOf(digits);
	}
	
	/**
	 * Changes the document in place. It runs after fillViews has read the page, so parsing sees
	 * the full page while the saved copy lacks the header, select boxes, ad tags, footer links and
	 * the matching scripts.
	 */
	private static void cleanDocument(Document doc) {
		// remove otcepka
		Element node = doc.getElementById("otcepka");
		if (node != null) {
			node.remove();
		}
		// remove page header
		node = doc.getElementById("home");
		if (node != null) { 
			node.remove();
		}
		// remove inner blocks
		Elements nodes = doc.getElementsByClass("inner");
		if( nodes != null ) { 
			nodes.remove();
		}
		// remove select tag
		nodes = doc.getElementsByTag("select");
		if (nodes != null) {
			nodes.remove();
		}
		// remove ads
		nodes = doc.getElementsByTag("adsplace");
		if( nodes != null ) { 
			nodes.remove();	
		}
		// remove footer links
		node = doc.getElementById("footer");
		if (node != null) {
			nodes = node.getElementsByTag("a");
			if( nodes != null ) { 
				nodes.remove();	
			}
		}
		// remove external scripts from smart.dir.bg and google
		nodes = doc.getElementsByTag("script");
		if( nodes != null ) { 
			
			// Element.remove detaches the node from the DOM but not from this list, so the index
			// loop still visits every script.
			for (int i = 0; i < nodes.size(); i++) {
				String src = nodes.get(i).attr("src"); 

				// attr returns an empty string for a missing attribute, which matches neither
				// test, so inline scripts are kept.
				if(src != null && (src.startsWith("http://smart.dir.bg/r") || 
								   src.indexOf("google") >= 0) ) {
					nodes.get(i).remove();
				}
			}
		}
		
	}
	
	
	/**
	 * Fill remote views with the information fetched
	 * 
	 * @param remoteViews
	 * @param whichPart
	 * @param lastModified - last modified time
	 */
	private static void fillViews(RemoteViews remoteViews, Context context, Element whichPart, int widgetId, long lastModified) {
		
		//	switch off progress, switch off refresh text
		remoteViews.setViewVisibility(R.id.progress_bar_layout, View.GONE);
		// Cleared here; updateRemoteViews sets it again after the fill, depending on whether any
		// data was loaded.
		remoteViews.setTextViewText(R.id.refresh_text, "");
		// source text
		remoteViews.setTextViewText(R.id.SourceText, sourceLabel);
		
		// set widget refresh icon
		remoteViews.setImageViewResource(R.id.pictRefresh, R.drawable.refresh_icon_small);
		
		/*
		 * Update time
		 * */ 
        Calendar calendar = Calendar.getInstance();
        // A live fetch passes 0, so the stamp shows the current time; the cache path passes the
        // file's modified time, so the stamp shows when that data was actually fetched.
        if(lastModified > 0){
        	calendar.setTimeInMillis(lastModified);
        }
        
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January (0) maps to the first entry.
        String monthName = monthAbbreviations[month];
        
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY); 
		int minute = calendar.get(Calendar.MINUTE); 
		
		// For example, 9:05 on 3 March gives "09:05ч" then a line break and "3 март".
		remoteViews.setTextViewText(R.id.UpdatedText, padTwoDigits(hour) + ":" + 
													  padTwoDigits(minute) + "ч" + "\n" + day + " " + monthName );
        
        // set main picture
        Element img = whichPart.getElementById("nowLeft");
        
        boolean night = false;
    	// The image comes from the style attribute's background URL; a "night" substring at an
    	// index above 0 selects the night variant.
    	String style = img.attr("style");
    	if(style.indexOf("night") > 0) {
    		night = true;  
    	}
    	
        // Keeps the text after the last '/' and drops the last six characters, e.g. a style ending
        // "/pda_12.png);" gives "pda_12". If the page has no nowLeft element, img is null and the
        // exception is caught in updateRemoteViews as a failed attempt.
        String bigPict = style.substring(style.lastIndexOf("/") + 1, style.length() - 6);
    	
    	// Fall back to a stock picture when the page gives none
    	if(bigPict != null && "pda_".equals(bigPict.trim())) {
    		Logger.logTagged("UpdateWidgetService", "!!! bigPict[" + bigPict + "] NO PICTURE. CHECK DIR.BG!");
    		bigPict = "pda_00";	
    	}
    	else 
    	if(night) {
    		// Night drawables carry a trailing "n", e.g. "pda_12" becomes "pda_12n".
    		bigPict += "n";
    	}
    	Logger.logTagged("UpdateWidgetService", "bigPict:" + bigPict + " - " + UpdateWidgetService.getDrawableId(bigPict, context));
    	remoteViews.setImageViewResource(R.id.pict, UpdateWidgetService.getDrawableId(bigPict, context)); 
        
        // first get the cities text from the configurator
        if(cityNames == null) {
        	cityNames = context.getResources().getStringArray(R.array.cities_array);
        }
        
		// The saved index defaults to 0, the first city in the resource array.
		int position = ConfigActivity.loadPrefInt(context, widgetId, "city_pos_", 0);
		String cityStr = cityNames[position];
        Logger.logTagged("UpdateWidgetService", "cityStr[" + cityStr + "]");
        Element city = whichPart.getElementsByTag("h1").first(); 
        Logger.logTagged("UpdateWidgetService", "city:" + city);
        
        // The page's h1 wins whenever it is present and differs; if the two match ignoring case,
        // the configured spelling is kept.
        if(city != null) {
        	// use the city name from the page if it differs
        	if(cityStr == null || cityStr.length() == 0) {
        		cityStr = city.text();
        	} 
        	else 
        	if(!cityStr.equalsIgnoreCase(city.text())){
        		cityStr = city.text();
        	}
        	Logger.logTagged("UpdateWidgetService", "CityText[" + city.text() + "]");
        }
        remoteViews.setTextViewText(R.id.CityText, cityStr);
        
        // set current temperature
        Element currTemp = whichPart.getElementById("nowGradus");
        if(currTemp != null) {
        	remoteViews.setTextViewText(R.id.CurrentTempText, currTemp.text());
        	Logger.logTagged("UpdateWidgetService", "currTemp[" + currTemp.text() + "]"); 
        }
        else {
        	remoteViews.setTextViewText(R.id.CurrentTempText, ""); 
        }
        
        // The hour is the span inside the temperature element; because text() includes
        // descendants, its text also appears in CurrentTempText.
        Element currTempHour = currTemp != null ? currTemp.getElementsByTag("span").first() : null;
        if(currTempHour != null) {
        	remoteViews.setTextViewText(R.id.TempHourText, currTempHour.text()); 
        	Logger.logTagged("UpdateWidgetService", "currTempHour[" + currTempHour.text() + "]"); 
        }
        else {
        	remoteViews.setTextViewText(R.id.TempHourText, ""); 
        } 
         
        
        // set current conditions
        Element currentCond = whichPart.getElementById("viatar");
        if(currentCond != null) {
        	String currentCondText = currentCond.ownText();
        	// Puts a line break before "Време"; breakpos > 0 leaves a string that starts with it
        	// unchanged, e.g. "Ясно Време..." becomes "Ясно " plus a new line and "Време...".
        	int breakpos = currentCondText.indexOf("Време");
        	if( breakpos > 0)   {
        		String part1 = currentCondText.substring(0, breakpos);
        		String part2 = currentCondText.substring(breakpos);
        		currentCondText = part1 + "\n" + part2;
        	}
        	
        	remoteViews.setTextViewText(R.id.CurrentCondText, currentCondText); 
        	Logger.logTagged("UpdateWidgetService", "currentCondText[" + currentCond.text() + "]"); 
        }
        else {
        	remoteViews.setTextViewText(R.id.CurrentCondText, ""); 
        } 
        // set min-max temperatures
        Element minTempEl = whichPart.getElementsByAttributeValue("class", "minTemp blu").first();
        Logger.logTagged("UpdateWidgetService", "minTempEl[" + minTempEl + "]");
        Element maxTempEl = whichPart.getElementsByAttributeValue("class", "maxTemp red").first();
        Logger.logTagged("UpdateWidgetService", "maxTempEl[" + maxTempEl + "]");
         
        if(minTempEl != null && maxTempEl != null) {
        	String minTemp = minTempEl.ownText();
        	String maxTemp = maxTempEl.ownText();
        	// Removes every 'C', e.g. "-2°C" and "8°C" give "-2°/8°".
        	remoteViews.setTextViewText(R.id.TempText, minTemp.replace("C", "") + "/" + maxTemp.replace("C", ""));
        }
        else {
        	remoteViews.setTextViewText(R.id.TempText, ""); 
        } 
         
        
        // Searched in the whole document rather than in whichPart.
        Element prognoza = whichPart.ownerDocument().getElementById("5day");
        Logger.logTagged("UpdateWidgetService", "getResources() prognoza[" + prognoza + "]");
        if(prognoza != null) {
        	Elements daysHTMLCollection = prognoza.getElementsByClass("day");
        	// j counts only days that have text, so empty day blocks leave no gap in the slots. i
        	// allows five items, but the switch has only four slots, so a fifth filled day is
        	// ignored.
        	int j = 1;
        	for(int i = 0; i < 5 && i < daysHTMLCollection.size(); i++) {
        		Element dayElement = daysHTMLCollection.get(i);
        		if(dayElement.hasText()) {
        			Element dayName = dayElement.getElementsByTag("p").first();
        			String dayNameStr = dayName.ownText();
        			// Shortens day names to three letters, e.g. "Понеделник" becomes "Пон".
        			if(dayNameStr != null && dayNameStr.length() > 3) {
        				dayNameStr = dayNameStr.substring(0, 3);
        			}
        			String min = dayElement.getElementsByClass("blu").first().ownText();
        			String max = dayElement.getElementsByClass("red").first().ownText();
        			String temps = min + "/" + max;
        			Elements img_dayElement = dayElement.getElementsByAttribute("src");
        			String src = img_dayElement.attr("src");
        			if( src != null) {
        				// Drops the path and the last four characters, e.g. ".../d_03.png" gives
        				// "d_03".
        				String imgshort = src.substring(src.lastIndexOf("/") + 1, src.length() - 4);
        				switch(j) {
	        				case 1:
	        					remoteViews.setImageViewResource(R.id.pict1, getDrawableId(imgshort, context));
	        					remoteViews.setTextViewText(R.id.day1, dayNameStr);
	        					remoteViews.setTextViewText(R.id.temp1, temps);
	        				break;
	        				
	        				case 2:
	        					remoteViews.setImageViewResource(R.id.pict2, getDrawableId(imgshort, context));
	        					remoteViews.setTextViewText(R.id.day2, dayNameStr);
	        					remoteViews.setTextViewText(R.id.temp2, temps);
	        				break;
	        				
	        				case 3:
	        					remoteViews.setImageViewResource(R.id.pict3, getDrawableId(imgshort, context));
	        					remoteViews.setTextViewText(R.id.day3, dayNameStr);
	        					remoteViews.setTextViewText(R.id.temp3, temps);
	        				break;
	        				
	        				case 4:
	        					remoteViews.setImageViewResource(R.id.pict4, getDrawableId(imgshort, context));
	        					remoteViews.setTextViewText(R.id.day4, dayNameStr);
	        					remoteViews.setTextViewText(R.id.temp4, temps);
	        				break;
        				};
        			}
        			j++;
        		}  
        	}
        	
        }
        else {
        	// Used when there is no forecast block: png images inside whichPart are taken in
        	// document order, and the first four set only the icons, without day names or
        	// temperatures.
        	Elements imgs = whichPart.getElementsByAttributeValueEnding("src", "png");
        	if(imgs != null ) { 
        		int i = 1;
	        	for (Element imgElement : imgs) {
	        		String imgSrc = imgElement.attr("src");
	        		Logger.logTagged("UpdateWidgetService", "img[" + imgSrc + "]");
	        		
	        		String imgshort = imgSrc.substring(imgSrc.lastIndexOf("/") + 1, imgSrc.length() - 4);
	        		
	        		if( imgshort != null) { 
	        			Logger.logTagged("UpdateWidgetService", i + " imgShort[" + imgshort + "]" + UpdateWidgetService.getDrawableId(imgshort, context));
	        			
		        		switch(i) {
		    				case 1:
		    					remoteViews.setImageViewResource(R.id.pict1, getDrawableId(imgshort, context));
		    				break;
		    				
		    				case 2:
		    					remoteViews.setImageViewResource(R.id.pict2,getDrawableId(imgshort, context));
		    				break;
		    				
		    				case 3:
		    					remoteViews.setImageViewResource(R.id.pict3, getDrawableId(imgshort, context));
		    				break;
		    				
		    				case 4:
		    					remoteViews.setImageViewResource(R.id.pict4, getDrawableId(imgshort, context));
		    				break;	 
		        		}
	        		}
	        		
	        		i++;
	        	}
        	}
        	else {
        		Logger.logTagged("UpdateWidgetService", "imgs[" + imgs + "]");
        	}
        	 
        }
	}
	
	/**
	 * Fills remoteViews for one widget and sets its click targets. After a total failure it shows
	 * the refresh hint and still sets updateSucceeded, so it returns true in every case and the
	 * caller pushes the hint layout.
	 */
	static boolean updateRemoteViews(RemoteViews remoteViews, Context context, String city, int widgetId) {
 
		Logger.logTagged("UpdateWidgetService", "updateRemoteViews for city[" + city + "]");
		Document doc;

		// Reset so the retry loop runs at least once.
		updateSucceeded = false;
		// Stops at the first success or after maxRetries attempts, three by default.
		for (int ufails = 0; updateSucceeded == false && ufails < maxRetries; ufails++) { 
			Logger.logTagged("UpdateWidgetService", "get update:" + ufails);
			
			try { 
				// Uri.encode percent-encodes the city, including Cyrillic letters and spaces.
				String url = weatherUrl + cityQueryKey + Uri.encode(city);
				// Network and HTTP errors throw here and are caught below as a failed attempt.
				doc = Jsoup.connect(url).userAgent("Mozilla").get();
				// get the weather container
				Element myPart = doc.getElementById("nowContainer");
				Logger.logTagged("UpdateWidgetService", "nowLeft:" + myPart);


				// A page without nowContainer counts as a failure and is retried.
				if (myPart == null) {
					Logger.logTagged("UpdateWidgetService", "weather not found!:" + myPart);
				} else {
					
					
					// Fill views with information from doc
					fillViews(remoteViews, context, myPart, widgetId, 0);
					
					updateSucceeded = true;
					updateCount++;
					// The cleaned document, not the fetched one, is what gets written to the
					// cache.
					cleanDocument(doc);
					
					//saving doc
					OutputStreamWriter output = null;
					// Save doc into file <widgetId>_<weatherFileName>
					String fileName = widgetId +"_"+ ConfigActivity.weatherFileName;
					Context  ctx = context.getApplicationContext();
					// A failed save is only logged; the update still counts as a success.
					try {
						output = new OutputStreamWriter ( 
										ctx.openFileOutput(fileName, 
												Context.MODE_PRIVATE), "UTF-8"); 
						output.write(doc.toString()); 
						output.flush();
						
						Logger.log("SAVED to file [" + ctx.getFileStreamPath(fileName).getAbsolutePath());
						
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (output != null) output.close();
						} catch (IOException e) { }
						
					}
				} 
			} catch (Exception exc) {
				exc.printStackTrace();
				updateSucceeded = false;
			}
			
			// Wait before retrying
			if (!updateSucceeded) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		} // for
		
		// Reads the page saved by an earlier successful fetch; a missing file throws, and the
		// update stays failed.
		if(!updateSucceeded) {
			try {
				// fall back to the cached page
				String fileName = widgetId +"_"+ ConfigActivity.weatherFileName;
				Logger.logTagged("UpdateWidgetService", "Getting CACHED:" + fileName);
				File file = context.getFileStreamPath(fileName);
				doc = Jsoup.parse(file, "UTF-8", weatherUrl);
				// get the weather container
				Element myPart = doc.getElementById("nowContainer");
				
				if (myPart != null) {
					 // fill views with information from doc
					fillViews(remoteViews, context, myPart, widgetId, file.lastModified());
					
					updateSucceeded = true;
					Logger.logTagged("UpdateWidgetService", "Retrieved from CACHE!");
				}
			} catch (Exception exc) {
				updateSucceeded = false;
			}
		}
		
				
		
			// 0 until this widget has had its first successful update, then saved as 1.
			int startups = ConfigActivity.loadPrefInt(context, widgetId, "first_refresh_", 0);
				
			// The flag is forced true so the caller still pushes this layout with the hint.
			if (!updateSucceeded) {
				// show the refresh hint when no data could be loaded
				remoteViews.setTextViewText(R.id.refresh_text, context.getResources().getString(R.string.refresh_text));
				updateSucceeded = true;
			} else {
				remoteViews.setTextViewText(R.id.refresh_text, "");
				if (startups <= 0) {
					ConfigActivity.savePrefInt(context, widgetId, "first_refresh_", 1);
					startups = 1;
				}
			}	
					
			// After any success, the config button opens ConfigActivity, the picture opens
			// WeatherTextActivity and refresh reruns this service; before that, the config button
			// only triggers an update.
			if (startups > 0) {
				Intent configIntent = new Intent(context, ConfigActivity.class);
				configIntent.setAction(WidgetProvider.configureAction);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// The per-widget data URI makes these intents differ between widgets, so their
				// PendingIntents are not merged into one.
				configIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(widgetId)));
				// With flags 0, a matching PendingIntent that already exists is reused as it is.
				PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
				remoteViews.setOnClickPendingIntent(R.id.configButton, configPendingIntent);

				// WeatherText
				Intent weatherTextIntent = new Intent(context, WeatherTextActivity.class);
				weatherTextIntent.setAction(WidgetProvider.weatherTextAction);
				weatherTextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
				weatherTextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				weatherTextIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(widgetId)));
				PendingIntent weatherTextPendingIntent = PendingIntent.getActivity(context, 0, weatherTextIntent, 0);
				remoteViews.setOnClickPendingIntent(R.id.pict, weatherTextPendingIntent);
				
				
				Intent refreshIntent = new Intent(context, UpdateWidgetService.class);
				refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
				refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				refreshIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(widgetId)));
				// FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already
				// exists.
				PendingIntent updatePendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.refresh, updatePendingIntent);
			} else {
				// the config button triggers an update instead
				Intent updateIntent = new Intent(context, UpdateWidgetService.class);
				updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
				updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				updateIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(widgetId)));
				PendingIntent configPendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.configButton, configPendingIntent);
			} 
			
			return updateSucceeded;
		}

	/**
	 * Returns null, so the service is only started and never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.logTagged("UpdateWidgetService", "onBind intent[" + intent + "]");
		return null;
	}

	/**
	 * Reassigned for each widget; after the loop it holds the last widget's views.
	 */
	RemoteViews widgetViews = null;
	
	@Override
	public void onHandleIntent(Intent intent) {
		Logger.logTagged("UpdateWidgetService", "Called!!!! CURRENT_CITY_POSITION[" + currentCityPosition + "]");  
		updateSucceeded = false;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Only the array extra is read; an intent that carries only EXTRA_APPWIDGET_ID is logged
        // and does nothing.
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        if(appWidgetIds != null && appWidgetIds.length > 0) {
        	for (int id : appWidgetIds) {     
        		// A new object for each widget, so actions set for one widget do not carry over to
        		// the next.
        		widgetViews = new RemoteViews(getPackageName(), R.layout.widget_layout);  
        		
        		// A separate layout with only the progress bar made visible, pushed at once so the
        		// widget shows activity during the download.
        		RemoteViews myRemoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);  
        		// show the progress bar
        		myRemoteViews.setViewVisibility(R.id.progress_bar_layout, View.VISIBLE);
        		 
        		// send update to show progress bar
        		appWidgetManager.updateAppWidget(id, myRemoteViews);
        		
        		// Get configured city
        		String city = ConfigActivity.loadStringPref(this, id, "city_",
        						getString(R.string.default_city));
        		
        		// The return value is ignored; the static updateSucceeded is read instead.
        		updateRemoteViews(widgetViews, this, city, id);
        		
        		if(updateSucceeded) {
        			// Push update for this widget to the home screen
        			Logger.logTagged("UpdateWidgetService", "!!!!! appWidgetManager.updateAppWidget[" + id + "] : " + updateSucceeded);
        			
        			// pushWidgetUpdate also sets the next refresh alarm for this widget.
        			WidgetProvider.pushWidgetUpdate(this, appWidgetManager, id, widgetViews);
        		}
    		}
        	
        	Intent configIntent = new Intent(getApplicationContext(), ConfigActivity.class);
        	configIntent.setAction(WidgetProvider.configureAction);

        	configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        	// Targets the first widget id in the intent.
        	configIntent.setData(Uri.withAppendedPath(Uri.parse("2131034112://widget/id/"), String.valueOf(appWidgetIds[0])));
        	configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
        	PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, configIntent, 0);
        	widgetViews.setOnClickPendingIntent(R.id.configButton, pendingIntent);
        	
        	// IntentService stops itself once no intent is left in its queue
        }
        else {
        	Logger.logTagged("UpdateWidgetService", "NO WIDGET IDs[" + appWidgetIds + "]");
        	Logger.logTagged("UpdateWidgetService", "Intent [" + intent + "]");
        }

		Logger.logTagged("UpdateWidgetService", "UPDATED[" + updateSucceeded + "]");
	}
	
  
}
