/*
 * Shows a two-wheel dialog for picking a continent and then a country within it. The five
 * continent names come from string resources and the country lists are fixed arrays, all built by
 * initString when init runs during onCreateView. The first wheel's listener stores its index,
 * swaps the second wheel to that continent's list and resets it to the first country; the second
 * wheel's listener stores its own index. After confirm or cancel dismisses the dialog, the handler
 * can read the chosen continent and country as text through the two getters. Both getters fall
 * back to "Other" for indices past the lists.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.Arrays;
import java.util.List;

public class FragmentCountryPicker extends DialogFragment {

	private TextView tv_cancel;

	private TextView tv_confirm;

	private TextView tv_title;

	private RelativeLayout rl_loop_view;

	private LoopView loopView;

	private LoopView loopView2;



	public static boolean exit = false;

	private View root;

	// Loop view 1
	private String content = "";

	private List<String> continentData;

	private List<String> countryListAfrica;
	private List<String> countryListAsia;
	private List<String> countryListEurope;
	private List<String> countryListLatin;
	private List<String> countryListUs;

	/**
	 * Index of the continent, 0 to 4 in the order of continentData. The default of 1 opens the
	 * dialog on the second continent and its country list.
	 */
	private int loopViewOneIndex = 1;

	// Loop view 2
	private int loopViewTwoIndex = 1;

	private String title = "";

	private Handler cancelHandler;
	public interface Handler {
		void process();
	}

	private Handler confirmHandler;

	private void init() {
		tv_confirm = root.findViewById(R.id.tv_confirm);
		tv_cancel = root.findViewById(R.id.tv_cancel);
		rl_loop_view = root.findViewById(R.id.rl_loop_view);
		loopView = root.findViewById(R.id.loopView);
		loopView2 = root.findViewById(R.id.loopView2);
		tv_title = root.findViewById(R.id.tv_title);
		initString();
	}

	/**
	 * The continent order here sets the meaning of the case numbers 0 to 4 in every switch below,
	 * so reordering one means reordering all of them. getString needs the fragment to be attached,
	 * which holds while onCreateView runs init.
	 */
	private void initString() {
		String[] continentType = {
				getString(R.string.fill_info_continent_africa),
				getString(R.string.fill_info_continent_asia),
				getString(R.string.fill_info_continent_europe),
				getString(R.string.fill_info_continent_latin),
				getString(R.string.fill_info_continent_us)
		};
		String[] africa = {
				"Algeria", "Angola", "Armenia", "Azerbaijan", "Bahrain", "Benin", "Botswana", "Burkina-Faso",
				"Cape Verde", "Chad", "Republic of the Congo", "Gambia", "Ghana ", "Guinea-Bissau", "India",
				"Israel", "Jordan", "Kenya ", "Kuwait", "Lebanon", "Liberia ", "Madagascar", "Malawi", "Mali",
				"Mauritania", "Mauritius", "Mozambique", "Namibia", "Niger", "Nigeria", "Oman", "Qatar", "São Tomé and Príncipe",
				"Saudi Arabia", "Senegal", "Seychelles", "Sierra Leone", "South Africa", "Swaziland", "Tanzania", "Tunisia",
				"Uganda", "United Arab Emirates", "Yemen", "Zimbabwe"
		};
		String[] asia = {
				"Australia", "Bhutan", "Brunei Darussalam", "Cambodia", "中国", "Fiji", "Hong Kong(China)", "Indonesia ",
				"Japan", "日本", "Kazakstan", "Korea", "Kyrgyzstan", "Laos", "Macao(China)", "Macau", "Malaysia",
				"Micronesia, Fed States Of", "Mongolia", "Nepal", "New Zealand", "Pakistan", "Palau", "Papua New Guinea",
				"Philippines", "Singapore", "Solomon Islands", "Sri Lanka ", "Taiwan（China） ", "Tajikistan", "Thailand ",
				"Turkmenistan", "Uzbekistan ", "Vietnam ", "Other Asia"
		};
		String[] europe = {
				"Albania", "Belarus", "Belgium", "Bulgaria", "Croatia", "Czechia", "Cyprus", "Denmark", "Germany", "Spain",
				"Estonia", "France", "Greece", "Iceland", "Ireland", "Italy", "Latvia", "Lithuania", "Luxembourg", "Macedonia",
				"Hungary", "Malta", "Moldova", "Netherlands", "Norway", "Austria", "Polska", "Portugal ", "Romania", "Russia",
				"Svizzera", "Slovakia", "Slovenia", "Finland", "Sweden", "Turkey", "UK", "Ukraine"
		};
		String[] latin = {
				"Anguilla", "Antigua & Barbuda", "Argentina", "Bahamas", "Barbados", "Belize", "Bermuda", "Bolivia", "Brazil",
				"Cayman Islands", "Chile", "Colombia", "Costa Rica", "Dominica", "República Dominicana", "Ecuador", "El Salvador",
				"Grenada", "Guatemala", "Guyana", "Honduras", "Jamaica", "Mexico", "Montserrat", "Nicaragua", "Panama", "Paraguay",
				"Peru", "Saint Kitts & Nevis", "Saint Lucia", "Saint Vincent & The Grenadines", "Suriname", "Trinidad & Tobago",
				"Turks & Caicos", "Uruguay", "Venezuela", "Virgin Islands, British", "Latin America and the Caribbean"
		};
		String[] us = {
				"Canada", "USA"
		};
		continentData = Arrays.asList(continentType);
		countryListAfrica = Arrays.asList(africa);
		countryListAsia = Arrays.asList(asia);
		countryListEurope = Arrays.asList(europe);
		countryListLatin = Arrays.asList(latin);
		countryListUs = Arrays.asList(us);
	}

	/**
	 * An empty title leaves the layout's own title text in place. setTitle must come before the
	 * view is created.
	 */
	private void initValue() {
		if (!title.equals("")) {
			tv_title.setText(title);
		}
	}

	private void setListener() {

		// A tap on the area around the wheels closes the dialog without calling either handler.
		rl_loop_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The handler runs after dismiss, and the index fields still hold the selection,
				// so it can call the getters.
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (cancelHandler != null) {
					cancelHandler.process();
				}
			}
		});
	}


	/**
	 * Returns the continent name for the stored index, or "Other" once the index reaches the list
	 * size. For example, 5 with the five continents gives "Other".
	 */
	public String getLoopViewOneSelected() {
		return loopViewOneIndex < continentData.size() ? continentData.get(loopViewOneIndex) : "Other";
	}

	/**
	 * Returns "Other" when the first index is outside 0 to 4, or when the second index is past the
	 * end of that continent's list. A continent change puts the second wheel back on its first
	 * country.
	 */
	public String getLoopViewTwoSelected() {
	
		// Worked example: first index 4 with second index 1 reads the two-entry list and gives
		// "USA". Second index 2 is past the end of that list and gives "Other".
		switch (loopViewOneIndex){
			case 0://非洲
				return loopViewTwoIndex < countryListAfrica.size() ? countryListAfrica.get(loopViewTwoIndex) : "Other";



			case 1://亚洲
				return loopViewTwoIndex < countryListAsia.size() ? countryListAsia.get(loopViewTwoIndex) : "Other";



			case 2://欧洲
				return loopViewTwoIndex < countryListEurope.size() ? countryListEurope.get(loopViewTwoIndex) : "Other";



			case 3://拉丁美洲和加勒比海
				return loopViewTwoIndex < countryListLatin.size() ? countryListLatin.get(loopViewTwoIndex) : "Other";


			case 4://美洲
				return loopViewTwoIndex < countryListUs.size() ? countryListUs.get(loopViewTwoIndex) : "Other";

			default:
				break;
		}
			return "Other";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Re-created by the system, the picker has lost its handlers, so it closes.
		if (savedInstanceState != null) {
			dismiss();
			return null;
		}
		// initString runs inside init, so the lists are rebuilt each time the view is created, and
		// the stored indices refer to the new lists.
		root = inflater.inflate(R.layout.user_double_picker, container, false);
		init();
		setListener();

		loopView = root.findViewById(R.id.loopView);
		loopView.setItems(continentData);
		// Second wheel shows the countries of the initially selected continent
		switch (loopViewOneIndex) {
			case 1://亚洲
				loopView2.setItems(countryListAsia);
				break;

			case 2://欧洲
				loopView2.setItems(countryListEurope);
				break;

			case 3://拉丁美洲和加勒比海
				loopView2.setItems(countryListLatin);
				break;

			case 4://美洲
				loopView2.setItems(countryListUs);
				break;

			// The default also covers an out-of-range first index. In that case the wheel shows
			// Africa, while getLoopViewTwoSelected returns "Other" for the same index.
			default:
				loopView2.setItems(countryListAfrica);
				break;
		}
		loopView.setNotLoop();
		loopView2.setNotLoop();


		// Both start positions come from the stored indices, which is how setPickerOneIndex and
		// setPickerTwoIndex preselect a continent and country.
		loopView.setInitPosition(loopViewOneIndex);
		loopView2.setInitPosition(loopViewTwoIndex);
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				loopViewOneIndex = loopView.getSelectedItem();

				// Each of the five continent indices has its own case, in the same order as
				// initString.
				switch (index) {
					case 0://非洲
						loopView2.setItems(countryListAfrica);
						break;

					case 1://亚洲
						loopView2.setItems(countryListAsia);
						break;

					case 2://欧洲
						loopView2.setItems(countryListEurope);
						break;

					case 3://拉丁美洲和加勒比海
						loopView2.setItems(countryListLatin);
						break;

					case 4://美洲
						loopView2.setItems(countryListUs);
						break;

				}
				loopView2.setCurrentPosition(0);
				// Zeroing the stored index together with the wheel keeps the getter from reading
				// an old index against a shorter list. For example, index 30 from Asia would be
				// past the end of the two-entry US list.
				loopViewTwoIndex = 0;
			}
		});
		loopView2.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Only the index is stored; getLoopViewTwoSelected turns it into a name using the
				// current continent.
				loopViewTwoIndex = loopView2.getSelectedItem();
			}
		});

		initValue();
		return root;
	}


	public void setCancelHandler(Handler handler) {
		this.cancelHandler = handler;
	}


	public void setConfirmHandler(Handler handler) {
		this.confirmHandler = handler;
	}


	public void setContent(String content) {
		this.content = content;
	}



	/**
	 * Must be called before the view is created. It sets both the first wheel's start position and
	 * which country list the second wheel opens with.
	 */
	public void setPickerOneIndex(int index) {
		this.loopViewOneIndex = index;
	}

	/**
	 * Must index into the country list chosen by the first index. A value past its end makes
	 * getLoopViewTwoSelected return "Other".
	 */
	public void setPickerTwoIndex(int index) {
		this.loopViewTwoIndex = index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
