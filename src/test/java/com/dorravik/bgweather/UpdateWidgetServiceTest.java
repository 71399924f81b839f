/*
 * Runs UpdateWidgetService against the Site rule's pages and reads back what the widget shows,
 * including texts, pictures and the cached page. City positions 0 to 3 from placeWithCity give
 * different expected results: a full day, a night picture, the fallback picture and a page without
 * a forecast.
 */
package com.dorravik.bgweather;

import static com.dorravik.bgweather.Widgets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateWidgetServiceTest {
	@Rule
	public final Site site = new Site();

	@Test
	public void updateFromTheSiteFillsTheWidgetAndCachesTheCleanedPage() throws Exception {
		int id = placeWithCity(0);
		update(id);

		assertEquals("София", text(id, R.id.CityText));
		assertEquals("21°C 14:00", text(id, R.id.CurrentTempText));
		assertEquals("14:00", text(id, R.id.TempHourText));
		assertEquals("Слънчево \nВремето е сухо", text(id, R.id.CurrentCondText));
		assertEquals("12°/24°", text(id, R.id.TempText));
		assertEquals("pda_01", picture(id, R.id.pict));
		assertEquals("Пон", text(id, R.id.day1));
		assertEquals("Чет", text(id, R.id.day4));
		assertEquals("10°/22°", text(id, R.id.temp1));
		assertEquals("8°/17°", text(id, R.id.temp4));
		assertEquals("pda_02", picture(id, R.id.pict1));
		assertEquals("pda_03", picture(id, R.id.pict4));
		assertEquals(UpdateWidgetService.sourceLabel, text(id, R.id.SourceText));
		// The updated text ends with ч, a newline, the day of the month and a Bulgarian month
		// abbreviation, picked by Calendar.MONTH (0 is January).
		assertTrue(text(id, R.id.UpdatedText).endsWith("ч\n" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + " "
				+ new String[] { "ян", "фев", "март", "апр", "май", "юни", "юли", "авг", "септ", "окт", "ноем", "дек" }[Calendar
						.getInstance().get(Calendar.MONTH)]));
		assertEquals("", text(id, R.id.refresh_text));
		assertEquals(View.GONE, view(id, R.id.progress_bar_layout).getVisibility());

		String saved = new String(Files.readAllBytes(app().getFileStreamPath(id + "_weather.html").toPath()), "UTF-8");
		// The cached page keeps the current block and the forecast. The header, ad blocks, city
		// select, footer link and analytics script are expected to be stripped out.
		assertTrue(saved.contains("nowContainer") && saved.contains("5day"));
		for (String removed : new String[] { "id=\"home\"", "otcepka", "class=\"inner\"", "<select", "<adsplace", "За нас",
				"google" }) {
			assertFalse(removed, saved.contains(removed));
		}
	}

	@Test
	public void handlingOneIntentLeavesTheQueuedOnesToTheService() {
		// the host would stop the whole service on stopSelf(), dropping the update intents still queued
		assertFalse(shadowOf(update(placeWithCity(0))).isStoppedBySelf());
	}

	@Test
	public void pictureRules() {
		int night = placeWithCity(1);
		update(night);
		// Position 1 is expected to give the night form of the picture, and position 2 the
		// fallback pda_00.
		assertEquals("pda_03n", picture(night, R.id.pict));

		int none = placeWithCity(2);
		update(none);
		assertEquals("pda_00", picture(none, R.id.pict));

		int noForecast = placeWithCity(3);
		update(noForecast);
		assertEquals("pda_04", picture(noForecast, R.id.pict1));
		assertEquals("pda_01", picture(noForecast, R.id.pict4));
		// Without a forecast block the day names stay empty, yet forecast pictures are still
		// expected.
		assertEquals("", text(noForecast, R.id.day1));
	}

	@Test
	public void siteDownShowsTheCachedPageElseTheRefreshHint() {
		int cached = placeWithCity(0);
		update(cached);
		int empty = placeWithCity(0);
		// The second widget has never been updated, so after the site stops it has no cached page
		// to fall back on.
		site.server.stop();
		File file = app().getFileStreamPath(cached + "_weather.html");
		Calendar time = Calendar.getInstance();
		time.set(2026, Calendar.MARCH, 5, 7, 9);
		// The cache file's modification time becomes the updated text, shown as hour:minute with
		// ч, then the day and month name.
		file.setLastModified(time.getTimeInMillis());

		update(cached);
		assertEquals("София", text(cached, R.id.CityText));
		assertEquals("07:09ч\n5 март", text(cached, R.id.UpdatedText));

		update(empty);
		// With neither the site nor a cache, only the refresh hint is shown and the city stays
		// empty.
		assertEquals(app().getString(R.string.refresh_text), text(empty, R.id.refresh_text));
		assertEquals("", text(empty, R.id.CityText));
	}
}
