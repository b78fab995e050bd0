/*
 * Covers the start language, the home buttons and rotating promo texts, the main side menu
 * reaching every screen, the order in which back closes things, and changing language. Most
 * helpers search the whole activity, while screenMenu searches only the current screen's view.
 * click idles only 60 ms, keeping the loop over ten menu items short. A language change finishes
 * the activity and records a start intent, and the test builds the new MainActivity from that
 * intent itself.
 */
package pl.jalsario.cop19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.jalsario.cop19.fragments.AgendaListFragment;
import pl.jalsario.cop19.fragments.CalendarGridPage;
import pl.jalsario.cop19.fragments.DictionaryFragment;
import pl.jalsario.cop19.fragments.GreenWarsawListFragment;
import pl.jalsario.cop19.fragments.HomepageFragment;
import pl.jalsario.cop19.fragments.InfoFragment;
import pl.jalsario.cop19.fragments.JakDojadeFragment;
import pl.jalsario.cop19.fragments.LanguageFragment;
import pl.jalsario.cop19.fragments.MapFragment;
import pl.jalsario.cop19.fragments.WeatherFragment;

/** Jobs 1 (language), 2 (home page), 3 (navigation), 4 (back) and 13 (language choice). */
public class NavigationTest extends AppTest {

	private TheApplication app() {
		return (TheApplication) activity.getApplication();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * mainMenu searches from the activity's root, while screenMenu searches only inside the
	 * current screen, whose own menu reuses the sliding_menu id.
	 */
	private SlidingMenu mainMenu() {
		return (SlidingMenu) activity.findViewById(R.id.sliding_menu);
	}

	private SlidingMenu screenMenu() {
		return (SlidingMenu) screen().getView().findViewById(R.id.sliding_menu);
	}

	private static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** tap with a shorter idle, for the long loop over the menu. */
	private void click(int id) {
		activity.findViewById(id).performClick();
		idle(60);
	}

	private void back() {
		activity.onBackPressed();
		idle(300);
	}

	/**
	 * The pl-rPL qualifier sets the device locale; with no stored choice the language is pl and
	 * only Polish promo texts load.
	 */
	@Test
	@Config(qualifiers = "pl-rPL")
	public void polishLocaleGivesPolishUnlessEnglishIsStored() {
		assertEquals("pl", app().getSettings().getLanguage());
		assertEquals("Informacje", text(R.id.homepage_btn_information));
		assertEquals(activity.getString(R.string.app_name), title());
		assertTrue(title().startsWith("Przewodnik"));
		assertTrue(waitUntil(() -> app().getContent().getPromoText("pl") != null));
		assertTrue(app().getContent().getPromoText("pl").get(0).getText().startsWith("Witamy"));
		assertNull(app().getContent().getPromoText("en"));

		// Once "en" is stored under "language" in SETTINGS, a new Settings reads en, so a stored
		// choice wins over the locale.
		app().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putString("language", "en").commit();
		assertEquals("en", new Settings(app()).getLanguage());
	}

	@Test
	public void homeButtonsOpenTheirScreensAndPromoTextsRotate() {
		int[] buttons = { R.id.homepage_btn_information, R.id.homepage_btn_agenda, R.id.homepage_btn_dictionary, R.id.homepage_btn_map };
		Class<?>[] screens = { InfoFragment.class, AgendaListFragment.class, DictionaryFragment.class, MapFragment.class };
		String[] titles = { "Information", "Agenda", "Dictionary", "Map" };
		// Each home button opens its screen with its title, and back returns to the home page.
		for (int i = 0; i < buttons.length; i++) {
			tap(buttons[i]);
			assertEquals(screens[i], screen().getClass());
			assertEquals(titles[i], title());
			back();
			assertTrue(screen() instanceof HomepageFragment);
		}

		// Promo texts load for the current language only: three for en, none for pl.
		assertTrue(waitUntil(() -> app().getContent().getPromoText("en") != null));
		assertEquals(3, app().getContent().getPromoText("en").size());
		assertNull(app().getContent().getPromoText("pl"));
		// A new home page starts its timer with the texts already stored: the first at once, the next 5 s later.
		tap(R.id.menu_home);
		assertTrue(waitUntil(() -> text(R.id.home_promo_text_view).startsWith("Welcome to Warsaw")));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_promo_text_view).getVisibility());
		// The gap is measured in real time while waitUntil advances the looper clock by 50 ms per
		// round, so the bounds sit wide around 5 s.
		long shown = System.currentTimeMillis();
		assertTrue(waitUntil(() -> text(R.id.home_promo_text_view).startsWith("Try the dictionary")));
		long next = System.currentTimeMillis() - shown;
		assertTrue("next text after " + next, next > 3500 && next < 8000);
	}

	@Test
	public void sideMenuOpensEveryScreenAndTopRightButtonTogglesScreenMenu() {
		tap(R.id.topbar_btn_logo);
		assertTrue(mainMenu().isMenuShowing());
		tap(R.id.topbar_btn_logo);
		assertFalse(mainMenu().isMenuShowing());

		// items, screens and titles line up by index; both home and language show the app name as
		// their title.
		int[] items = { R.id.menu_information, R.id.menu_agenda, R.id.menu_map, R.id.menu_home, R.id.menu_dictionary, R.id.menu_eco_warsaw,
				R.id.menu_kultura, R.id.menu_komunikacja, R.id.menu_pogoda, R.id.menu_language };
		Class<?>[] screens = { InfoFragment.class, AgendaListFragment.class, MapFragment.class, HomepageFragment.class, DictionaryFragment.class,
				GreenWarsawListFragment.class, CalendarGridPage.class, JakDojadeFragment.class, WeatherFragment.class, LanguageFragment.class };
		int[] titles = { R.string.homepage_btn_information, R.string.homepage_btn_agenda, R.string.homepage_btn_map, R.string.app_name,
				R.string.homepage_btn_dictionary, R.string.menu_ekologiczna_warszawa, R.string.menu_wydarzenia_kulturalne,
				R.string.menu_komunikacja_miejska, R.string.menu_pogoda, R.string.app_name };
		ImageView list = (ImageView) activity.findViewById(R.id.topbar_btn_list);
		for (int i = 0; i < items.length; i++) {
			// The main menu is opened before each item, because choosing one closes it, as
			// asserted below.
			click(R.id.topbar_btn_logo);
			click(items[i]);
			String name = screens[i].getSimpleName();
			assertEquals(name, screens[i], screen().getClass());
			assertEquals(name, activity.getString(titles[i]), title());
			assertFalse(name, mainMenu().isMenuShowing());
			// Only the map and agenda screens show the top-right button, each with its own icon;
			// on other screens it is INVISIBLE.
			boolean hasList = screens[i] == MapFragment.class || screens[i] == AgendaListFragment.class;
			assertEquals(name, hasList ? View.VISIBLE : View.INVISIBLE, list.getVisibility());
			if (hasList) {
				assertEquals(name, screens[i] == AgendaListFragment.class ? R.drawable.ico_agenda_menu : R.drawable.ico_levels_menu, resId(list));
				assertFalse(screenMenu().isMenuShowing());
				click(R.id.topbar_btn_list);
				assertTrue(name, screenMenu().isMenuShowing());
				click(R.id.topbar_btn_list);
				assertFalse(name, screenMenu().isMenuShowing());
			}
		}
	}

	@Test
	public void backClosesMenuThenScreenMenuThenPopsThenAsksToExit() {
		tap(R.id.homepage_btn_agenda);
		tap(R.id.topbar_btn_list);
		tap(R.id.topbar_btn_logo);
		// The agenda screen menu and then the main menu are open. The first back closes only the
		// main menu; the second closes the screen menu and stays on agenda.
		back();
		assertFalse(mainMenu().isMenuShowing());
		assertTrue(screenMenu().isMenuShowing());
		back();
		assertTrue(screen() instanceof AgendaListFragment);
		assertFalse(screenMenu().isMenuShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The third back pops to home; only the fourth, with nothing left to pop, asks to exit,
		// and OK finishes the activity.
		back();
		assertTrue(screen() instanceof HomepageFragment);
		assertEquals("Climate conference guide", title());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void languageChoiceIsStoredAndReopensMainInThatLanguage() {
		// Waits for the en texts first, so the later check that they were cleared means something.
		assertTrue(waitUntil(() -> app().getContent().getPromoText("en") != null));
		tap(R.id.menu_language);
		assertEquals(R.drawable.flag_pl, resId((ImageView) activity.findViewById(R.id.flag_pl)));
		assertEquals(R.drawable.flag_en, resId((ImageView) activity.findViewById(R.id.flag_en)));
		// The same choice just goes back.
		activity.findViewById(R.id.flag_en).performClick();
		idle(300);
		assertTrue(screen() instanceof HomepageFragment);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(R.id.menu_language);
		// Choosing pl stores it in Settings and in the SETTINGS preferences, clears the en promo
		// texts, finishes this activity and starts a new MainActivity.
		activity.findViewById(R.id.flag_pl).performClick();
		assertEquals("pl", app().getSettings().getLanguage());
		assertEquals("pl", app().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getString("language", null));
		assertEquals("pl", new Settings(app()).getLanguage());
		assertNull(app().getContent().getPromoText("en"));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric does not launch the started activity itself, so the test builds it from the
		// recorded intent and replaces activity.
		activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle(300);
		assertTrue(screen() instanceof HomepageFragment);
		assertEquals("Informacje", text(R.id.homepage_btn_information));
		assertEquals("Mapa", text(R.id.homepage_btn_map));
	}
}
