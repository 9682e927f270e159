/*
 * Shows a list of User items, each row with a name, a location line, an image and edit/delete
 * buttons, and routes button taps by the item's getcreatedby value. getView inflates or recycles a
 * row, binds it to data.get(position) and attaches fresh click listeners that capture that
 * position. Items marked "cchord" are deleted from custom_chords and stripped out of every
 * custom_preset chord list that names them, "Default" items refuse deletion, and any other item is
 * deleted from custom_preset by song_title. The data list is shared with the ArrayAdapter
 * superclass, so each delete and refreshdata changes it in place and then calls
 * notifyDataSetChanged to redraw.
 */
package com.lanrevik.absoluteguitar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

public class UserCustomAdapter extends ArrayAdapter<User> {
    Context context;
    int layoutResourceId;
    /**
     * Overwritten on every getView call, so it holds only the most recently bound item; the click
     * handlers look the item up again through data.get(position) instead of using this field.
     */
    User user;
    /**
     * The same list given to the superclass constructor, so remove and add calls on it followed by
     * notifyDataSetChanged change what the list view shows.
     */
    ArrayList<User> data = null;

    public UserCustomAdapter(Context context, int layoutResourceId, ArrayList<User> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View row = convertView;
        UserHolder holder = null;

        if (row == null) {
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new UserHolder();
            holder.textName = row.findViewById(R.id.textView1);
            holder.textLocation = row.findViewById(R.id.textView3);
            holder.btnDelete = row.findViewById(R.id.button2);
            holder.imgView = row.findViewById(R.id.imagev1);
            holder.btnEdit = row.findViewById(R.id.editbutton);

            // Stores the holder on the row so a recycled convertView skips the findViewById
            // lookups in the else branch.
            row.setTag(holder);

        } else {
            holder = (UserHolder) row.getTag();
        }


        user = data.get(position);
        holder.textName.setText(user.getName());
        holder.textLocation.setText(user.getLocation());
        // getimage must return a drawable resource id and getvisibility one of the View visibility
        // constants, since both values go straight to these setters; the edit and delete buttons
        // always share the same visibility.
        holder.imgView.setBackgroundResource(user.getimage());
        holder.btnDelete.setVisibility(user.getvisibility());
        holder.btnEdit.setVisibility(user.getvisibility());

        // Listeners are replaced on every bind, so a recycled row's buttons act on the position it
        // currently shows rather than the one it was first inflated for.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                String made_by = data.get(position).getcreatedby();
                // Custom chords cannot be edited yet; every other item opens the chord panel
                // editor with the item's name and editmode set, e.g. a song panel named "Intro"
                // starts Activity_Create_Chord_Panel with songname "Intro".
                if (made_by.equals("cchord")) {
                    Toast.makeText(getContext(), "Chord Edit will be available in next version", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getContext(), Activity_Create_Chord_Panel.class);
                    i.putExtra("songname", data.get(position).name);
                    i.putExtra("editmode", true);
                    getContext().startActivity(i);
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String made_by = data.get(position).getcreatedby();
                if (made_by.equals("cchord")) {
                    try {
                        // The deletion only runs from the confirm button; cancelling leaves the
                        // database and the list untouched.
                        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);

                                pDialog.setTitleText("Delete")
                                        .setContentText("Are you sure you want to delete?")
                                        .setCancelText("Cancel")
                                        .setConfirmText("Yes")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                String data_delete = data.get(position).getName();

                                                DBController controller = new DBController(getContext());
                                                String queryValues = "delete from custom_chords where string_name = ?";
                                                SQLiteDatabase database = controller.getWritableDatabase();
                                                // Removes the chord itself first; the preset
                                                // clean-up below then runs on the same writable
                                                // database.
                                                database.execSQL(queryValues, new Object[]{data_delete});
                                                try {
                                                    String ch_data_delete = data.get(position).getName();
                                                    String search_queryValues = "select * from custom_preset where song_chords like ?";
                                                    database = controller.getWritableDatabase();
                                                    // LIKE with surrounding % also matches chord names
                                                    // that merely contain the deleted name, e.g.
                                                    // deleting "C" selects a preset "Cm,G"; the
                                                    // exact-match loop below keeps both parts, so that
                                                    // row is written back unchanged.
                                                    Cursor cursor = database.rawQuery(search_queryValues, new String[]{"%" + ch_data_delete + "%"});
                                                    if (cursor.moveToFirst()) {
                                                        do {
                                                            Log.d("depanomoly", "raw: " + cursor.getString(2));
                                                            String new_chords = cursor.getString(2);
                                                            // Column 2 holds the comma-separated chord list;
                                                            // splitting on "," and rejoining only non-matching
                                                            // parts turns "C,G,C,Am" into "G,Am" when "C" is
                                                            // deleted, removing every exact occurrence.
                                                            String[] parts = new_chords.split(",");
                                                            String clean_chords = "";
                                                            // rebuild the chord list without the deleted chord
                                                            for (String part : parts) {

                                                                if (!part.equals(data.get(position).getName())){
                                                                    if (clean_chords.equals("")){
                                                                        clean_chords = part;
                                                                    }
                                                                    else
                                                                    {
                                                                        clean_chords = clean_chords + "," + part;
                                                                    }

                                                                }

                                                            }

                                                            // If the deleted chord was the only entry, as with
                                                            // "C,C", nothing is left and the whole preset row is
                                                            // deleted instead of being updated to an empty list.
                                                            if (clean_chords.length() > 0) {
                                                                // The update and the delete are keyed by the old
                                                                // chord-list text, so every preset with an identical
                                                                // list is rewritten by the same statement.
                                                                ch_data_delete = "update custom_preset set song_chords = ? where song_chords = ?";
                                                                DBController ch_controller = new DBController(getContext());
                                                                ch_controller.getWritableDatabase().execSQL(ch_data_delete, new Object[]{clean_chords, cursor.getString(2)});
                                                                ch_controller.close();

                                                            } else {
                                                                ch_data_delete = "delete from custom_preset where song_chords = ?";
                                                                DBController ch_controller = new DBController(getContext());
                                                                ch_controller.getWritableDatabase().execSQL(ch_data_delete, new Object[]{cursor.getString(2)});
                                                                ch_controller.close();

                                                            }
                                                        } while (cursor.moveToNext());
                                                    }
                                                    cursor.close();
                                                } catch (Exception e1) {
                                                    // A failure while cleaning presets is only logged;
                                                    // the chord row is already deleted at this point and
                                                    // the list item is still removed below.
                                                    Log.d("Exception", "Issue Deleting chord. Message: " + e1.getMessage());
                                                }
                                                database.close();
                                                // Removing from the shared list and notifying makes
                                                // the deleted row disappear at once without
                                                // reloading from the database.
                                                data.remove(position);
                                                notifyDataSetChanged();

                                                // Turns the same dialog into a success message and
                                                // clears its confirm listener so pressing OK does
                                                // not run the deletion again.
                                                sDialog.setTitleText("Deleted!")
                                                        .setContentText("Custom chord has been deleted.")
                                                        .setConfirmText("OK")
                                                        .setConfirmClickListener(null)
                                                        .showCancelButton(false)
                                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            }

                                        })
                                        .show();

                    } catch (Exception e) {

                    }
                }
                else if (made_by.equals("Default")) {
                    // Default panels only show a warning; nothing is read or written.
                    SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Not Deleted!")
                                    .setContentText("Default Chord panel can't be deleted")
                                    .setConfirmText("Ok")
                                    .show();
                } else {
                    try {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);

                                pDialog.setTitleText("Delete")
                                        .setContentText("Are you sure you want to delete?")
                                        .setCancelText("Cancel")
                                        .setConfirmText("Yes")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                try {
                                                    String data_delete = data.get(position).getName();

                                                    DBController controller = new DBController(getContext());
                                                    // Song panels are removed by title alone, so every
                                                    // custom_preset row sharing that title is deleted.
                                                    String queryValues = "delete from custom_preset where song_title = ?";
                                                    SQLiteDatabase database = controller.getWritableDatabase();
                                                    database.execSQL(queryValues, new Object[]{data_delete});
                                                    database.close();


                                                    // Reached only if the delete statement did not
                                                    // throw, so a failed delete leaves the row in the
                                                    // list.
                                                    data.remove(position);
                                                    notifyDataSetChanged();
                                                }
                                                catch (Exception e){

                                                }

                                                sDialog.setTitleText("Deleted!")
                                                        .setContentText("Song chord panel has been deleted.")
                                                        .setConfirmText("OK")
                                                        .setConfirmClickListener(null)
                                                        .showCancelButton(false)
                                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            }

                                        })
                                        .show();

                    } catch (Exception e) {

                    }
                }
            }
        });

        return row;
    }

    /**
     * Caches a row's child views so getView binds data without repeated lookups; both buttons are
     * held as TextView.
     */
    static class UserHolder {
        TextView textName;
        TextView textLocation;
        ImageView imgView;
        TextView btnDelete;
        TextView btnEdit;
    }

    /**
     * Appends a User made from chordname, "blablabla" and "cchord", then notifies the adapter so
     * the new row shows at the end of the list.
     */
    public void refreshdata(String chordname) {
        data.add(new User(chordname, "blablabla", "cchord"));
        this.notifyDataSetChanged();
    }
}
