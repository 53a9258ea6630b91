/*
 * Lets the user pick a country so that country's prayer-time calculation method is stored.
 * initCountriesList builds one Country per name from seven string arrays, tags each with its
 * array's method index, and sorts them by name for a custom adapter. The item listener reads the
 * same sorted list, so display order and lookup agree. A tap or the other button sets
 * is_country_selected in the "ifarz" preferences, tells a MainScreen host to act, and closes the
 * dialog, which cannot be dismissed any other way.
 */
package com.welrevan.muslimsislamicapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrevan.muslimsislamicapp.R;
import com.welrevan.muslimsislamicapp.activities.MainScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CountriesPrayerTimesSettingsDialogFragment extends DialogFragment
{
    private View fragmentView;
    private ListView countriesListView;
    private Button otherButton;
    /**
     * Sorted list, filled once in onCreateView and shared by the adapter and the tap handler.
     */
    private ArrayList<Country> countries;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Back presses and outside taps are ignored, so the dialog closes only through a country
        // tap or the other button.
        setCancelable(false);
        fragmentView = inflater.inflate(R.layout.dialog_fragment_countries_prayer_times_settings, container, false);
        countriesListView = (ListView) fragmentView.findViewById(R.id.countries_listView);
        otherButton = (Button) fragmentView.findViewById(R.id.other_button);
        countriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, final long id)
            {
                // commit writes synchronously, so calculation_method and is_country_selected are
                // stored before MainScreen is called.
                SharedPreferences ifarzSharedPref = getActivity().getSharedPreferences("ifarz",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = ifarzSharedPref.edit();
                // position indexes the sorted list the adapter displays, so it maps to the tapped
                // Country.
                editor.putInt("calculation_method", countries.get(position).prayerTimesSettingsIndex);
                editor.putBoolean("is_country_selected", true);
                editor.commit();

                // Hosts other than MainScreen only get the saved preference and the dismissal.
                if (getActivity() instanceof MainScreen)
                {
                    ((MainScreen) getActivity()).updatePrayerTimes();
                }
                dismiss();
            }


        });
        otherButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SharedPreferences ifarzSharedPref = getActivity().getSharedPreferences("ifarz",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = ifarzSharedPref.edit();
                // Only the flag is set here; calculation_method keeps its old value for the
                // settings screen to change.
                editor.putBoolean("is_country_selected", true);
                editor.commit();
                if (getActivity() instanceof MainScreen)
                {
                    ((MainScreen) getActivity()).openPrayerTimesSettingsFragment();
                }
                dismiss();
            }
        });
        // Must run before the view is returned, so the list has its adapter and the tap handler
        // finds countries filled.
        initCountriesList();
        return fragmentView;
    }

    /**
     * The array a name comes from sets its method index: ithna 0, karatchi 1,
     * islamic_society_of_array 2, muslim_world_le_array 3, um_elkura_array 4,
     * egyptian_authority_array 5, tehran 6. For example, a name in egyptian_authority_array saves
     * 5 when tapped. A name present in two arrays shows twice, once per index.
     */
    private void initCountriesList()
    {
        countries = new ArrayList<>();

        String[] ithna = getResources().getStringArray(R.array.ithna);
        for (int i = 0; i < ithna.length; i++)
        {
            Country country = new Country();
            country.name = ithna[i];
            country.prayerTimesSettingsIndex = 0;
            countries.add(country);
        }
        String[] karachi = getResources().getStringArray(R.array.karatchi);
        for (int i = 0; i < karachi.length; i++)
        {
            Country country = new Country();
            country.name = karachi[i];
            country.prayerTimesSettingsIndex = 1;
            countries.add(country);
        }

        String[] islamicSociety = getResources().getStringArray(R.array.islamic_society_of_array);
        for (int i = 0; i < islamicSociety.length; i++)
        {
            Country country = new Country();
            country.name = islamicSociety[i];
            country.prayerTimesSettingsIndex = 2;
            countries.add(country);
        }

        String[] muslimWorldLeague = getResources().getStringArray(R.array.muslim_world_le_array);
        for (int i = 0; i < muslimWorldLeague.length; i++)
        {
            Country country = new Country();
            country.name = muslimWorldLeague[i];
            country.prayerTimesSettingsIndex = 3;
            countries.add(country);
        }

        String[] umElKura = getResources().getStringArray(R.array.um_elkura_array);
        for (int i = 0; i < umElKura.length; i++)
        {
            Country country = new Country();
            country.name = umElKura[i];
            country.prayerTimesSettingsIndex = 4;
            countries.add(country);
        }
        String[] egyptianAuthority = getResources().getStringArray(R.array.egyptian_authority_array);
        for (int i = 0; i < egyptianAuthority.length; i++)
        {
            Country country = new Country();
            country.name = egyptianAuthority[i];
            country.prayerTimesSettingsIndex = 5;
            countries.add(country);
        }
        String[] tehran = getResources().getStringArray(R.array.tehran);
        for (int i = 0; i < tehran.length; i++)
        {
            Country country = new Country();
            country.name = tehran[i];
            country.prayerTimesSettingsIndex = 6;
            countries.add(country);
        }




        // A throwaway Country serves only as the comparator. String.compareTo orders by UTF-16
        // code units, so sorting is case-sensitive: "Zambia" sorts before "algeria".
        Collections.sort(countries, new Country());

        CountriesListViewAdapter adapter = new CountriesListViewAdapter(getActivity(), R.layout.country_item_view, countries);
        countriesListView.setAdapter(adapter);
    }

    /**
     * The super constructor gets no list, so ArrayAdapter's own storage stays empty; getCount and
     * getView are overridden to read this class's list instead.
     */
    private class CountriesListViewAdapter extends ArrayAdapter
    {
        private int resourceId;
        private Context context;
        private ArrayList<Country> countries;

        public CountriesListViewAdapter(Context context, int resource, ArrayList<Country> countries)
        {
            super(context, resource);
            this.context = context;
            this.resourceId = resource;
            this.countries = countries;
        }

        @Override
        public int getCount()
        {
            // A null list shows zero rows.
            return countries == null ? 0 : countries.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when one is given; otherwise inflates a new one without a
            // parent.
            View view = convertView;
            if (view == null)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(resourceId, null);
            }
            TextView countryNameTextView = (TextView) view.findViewById(R.id.country_textView);
            countryNameTextView.setText(countries.get(position).name);

            return view;
        }
    }

    /**
     * Serves as both data holder and comparator; compare reads only name, so two countries with
     * one name but different indices tie.
     */
    private class Country implements Comparator<Country>
    {
        public String name;
        public int prayerTimesSettingsIndex;

        @Override
        public int compare(final Country first, Country second)
        {
            return first.name.compareTo(second.name);
        }
    }
}
