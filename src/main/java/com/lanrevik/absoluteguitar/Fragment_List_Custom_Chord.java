/*
 * Reads every row of custom_chords into User objects, then closes the cursor and database. The
 * list is then handed to a UserCustomAdapter on the custom chords ListView. newInstance ignores
 * both of its parameters and returns a bare instance.
 */
package com.lanrevik.absoluteguitar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Lists the user's custom chords (table custom_chords). Rows are made with creator "cchord", so
 * UserCustomAdapter's delete removes the chord and takes it out of the user's presets.
 */
public class Fragment_List_Custom_Chord extends Fragment {

    public static Fragment_List_Custom_Chord newInstance(String param1, String param2) {
        return new Fragment_List_Custom_Chord();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_custom_chord, container, false);

        ArrayList<User> chords = new ArrayList<>();
        SQLiteDatabase database = new DBController(getActivity()).getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from custom_chords", null);
        while (cursor.moveToNext()) {
            // Columns are read by position: 1 and 2 of each row, with column 0 skipped. This
            // depends on the column order of custom_chords.
            chords.add(new User(cursor.getString(1), cursor.getString(2), "cchord"));
        }
        // Both are closed before the adapter is built, so the list holds only the strings already
        // read from the cursor.
        cursor.close();
        database.close();

        ListView list = view.findViewById(R.id.custom_chords_list);
        list.setAdapter(new UserCustomAdapter(getActivity(), R.layout.listview_row2, chords));
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
