/*
 * Reads both preset tables in one query into User objects and shows them in a list. On a click, it
 * saves the picked song's name under simulator_currentload, starts Activity_Guitar_Simulator and
 * finishes the host activity, so Back does not return to this list. newInstance ignores its
 * parameters.
 */
package com.lanrevik.absoluteguitar;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The songs of the own presets (custom_preset) and the built-in ones (preset). Picking one makes
 * it the simulator's current song and opens the simulator.
 */
public class Fragment_Preset_Songs extends Fragment {

    public static Fragment_Preset_Songs newInstance(String param1, String param2) {
        return new Fragment_Preset_Songs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preset_songs, container, false);
        // Declared final so the click listener can read it. List positions match the adapter's
        // because both use this same list.
        final ArrayList<User> songs = new ArrayList<User>();
        SQLiteDatabase database = new DBController(getActivity()).getReadableDatabase();
        // UNION needs both tables to have the same number of columns, and it drops rows that are
        // identical in every column.
        Cursor cursor = database.rawQuery("SELECT  * FROM custom_preset union SELECT * FROM preset", null);
        while (cursor.moveToNext()) {
            // Columns 1 to 3 become the User's three fields. Column 3 is the creator value the
            // adapter receives.
            songs.add(new User(cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        database.close();

        ListView list = view.findViewById(R.id.listView1);
        // Keeps row children from taking focus, so a tap on a row reaches the item click listener.
        list.setItemsCanFocus(false);
        list.setAdapter(new UserCustomAdapter(getActivity(), R.layout.listview_row, songs));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                new common_functions().write_setting(getActivity(), "simulator_currentload", songs.get(position).getName());
                startActivity(new Intent(getActivity(), Activity_Guitar_Simulator.class));
                getActivity().finish();
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
