/*
 * Lists the .mp3 recordings kept under the app's private AbsoluteGuitar folder and lets the user
 * play, open, share or delete one through a context menu. onCreateView makes sure the folder
 * exists and calls loadrecordings, which rebuilds the name list, the adapter and the row
 * listeners. A tap or long press stores the row's name in playfile, and onContextItemSelected
 * later builds the file path from it, so the name must be stored before a menu item acts. Playback
 * goes through one MediaPlayer held in mPlayer, which startPlaying replaces and onDestroy
 * releases.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Fragment_View_Recordings extends Fragment {

    ListView recordinglist;

    /**
     * Names only, without folders, in the order getListFiles returned them; the adapter shows this
     * list directly, so it is cleared and refilled rather than replaced.
     */
    ArrayList<String> allrecordings = new ArrayList<String>();
    /**
     * Name of the row last tapped or long-pressed; every context menu action joins it to the
     * AbsoluteGuitar folder path. It is empty until a row is chosen.
     */
    String playfile = "";
    TextView msg;

    /**
     * Full path of the file startPlaying loads; it is static, so it is shared by all instances of
     * this fragment.
     */
    private static String mFileName=null;
    /**
     * Null whenever no player is held; stopPlaying sets it back to null after releasing it.
     */
    private MediaPlayer mPlayer = null;

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public Fragment_View_Recordings() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_View_Recordings.
     */
    public static Fragment_View_Recordings newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle so they survive re-creation; onCreate
        // reads them back into mParam1 and mParam2.
        Fragment_View_Recordings fragment = new Fragment_View_Recordings();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_view_recordings, container, false);
        common_functions cf = new common_functions();

        try {
            // The toast appears only if the call throws; a failed mkdirs is logged inside the
            // helper and returns false instead.
            createDirIfNotExists("AbsoluteGuitar",getActivity());
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Issue while creating recording folder.", Toast.LENGTH_SHORT).show();
        }

        msg=v.findViewById(R.id.msg);
        recordinglist = v.findViewById(R.id.recording_list);
        try {
            // Must come after msg and recordinglist are found, since loadrecordings writes to
            // both; an exception here is only logged.
            loadrecordings();
        } catch (Exception e) {
            Log.e("loadrecordings", "could not load recordings" + e.toString());
        }

        // Banner ad only for users without premium.
        if (!cf.premium(getActivity())) {
            FrameLayout adMobView = v.findViewById(R.id.adMobView);
            cf.loadAdBanner(getContext(), adMobView);
        }

        getActivity().setTitle("");
        // The host must be MainActivity; any other host makes this cast throw ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setActionBarImage(R.drawable.view_recordings);

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a detached activity.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player so audio stops and its resources are freed when the fragment goes
        // away; stopPlaying copes with a null player.
        stopPlaying();
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns true if the folder already existed or was created, and false only when mkdirs fails.
     * For path "AbsoluteGuitar" it checks getFilesDir()/AbsoluteGuitar; mkdirs also creates any
     * missing parent folders.
     */
    public static boolean createDirIfNotExists(String path, Context ctxt) {

        boolean ret = true;

        File file = new File(ctxt.getFilesDir(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating folder");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Walks parentDir depth-first, descending into subfolders and keeping files whose names end in
     * ".mp3"; other files are skipped. The match is case-sensitive, so "take.MP3" is left out.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                if(file.getName().endsWith(".mp3")){
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }

    public void loadrecordings() {

        // Cleared first so repeated calls, for example after a delete, don't add duplicate names.
        allrecordings.clear();
        List<File> list = getListFiles(new File(getActivity().getFilesDir().toString() + "/" + "AbsoluteGuitar"));
        for(int i=0;i<list.size();i++)
        {
            System.out.println("Fine Name" + list.get(i).getName());
            allrecordings.add(list.get(i).getName());

        }

        // Each row uses R.layout.list_recordings with the name shown in android.R.id.text1.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.list_recordings, android.R.id.text1, allrecordings);
        recordinglist.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A tap stores the name and then opens the same menu that a long press opens; a long
        // press stores its row's name before the menu opens.
        recordinglist.setOnItemClickListener(listItemClickListener);
        // Returning false leaves the long press unconsumed, so the ListView goes on to open the
        // context menu registered below, with playfile already set.
        recordinglist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                playfile = allrecordings.get(position);
                return false;
            }
        });
        // Makes long presses and showContextMenu open the menu built in onCreateContextMenu.
        registerForContextMenu(recordinglist);

        // An empty folder shows a hint instead of a blank list.
        if (allrecordings.size() < 1) {
            msg.setText("No Recordings to show! Please record from Guitar Simulator.");
        } else {
            msg.setText("");
        }

    }

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            try {
                // The row view itself is cast to TextView, so the row layout's root must be a
                // TextView; otherwise the cast throws and the toast is shown.
                playfile =((TextView) v).getText().toString();
                recordinglist.showContextMenu();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Couldn't Play. Please notify developer at developer@mail.example", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Play and Open With share item id 1; onContextItemSelected dispatches by title, so each
        // title here must match a case label exactly.
        menu.setHeaderTitle("Options Menu");
        menu.add(0, 1, 1, "Play");
        menu.add(0, 1, 1, "Open With");
        menu.add(0, 2, 2, "Delete");
        menu.add(0, 3, 3, "Share");
        menu.add(0, 4, 4, "Cancel");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Switching on the visible title ties each action to these exact English strings.
        switch (item.getTitle().toString()) {

            case "Delete":
                // The list is reloaded either way; the dialog says whether the file went.
                File recordingfile = new File(getActivity().getFilesDir().toString() + "/" + "AbsoluteGuitar" + "/" + playfile);
                // delete returns false rather than throwing when the file is missing.
                boolean deleted = recordingfile.delete();
                loadrecordings();
                // confirm the deletion in a dialog
                if (deleted) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Deleted!")
                            .setContentText("Deleted Successfully!")
                            .show();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Not Deleted!")
                            .setContentText("The recording could not be deleted.")
                            .show();
                }
                break;

            case "Share":
                try {
                    // The file is shared through a FileProvider content URI; if the authority or
                    // file path doesn't match the app's provider setup, getUriForFile throws and
                    // the exception is only printed.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    String pathFile = getActivity().getFilesDir() + File.separator + "AbsoluteGuitar";
                    File myfile = new File(pathFile + File.separator + playfile);
                    Uri uri = FileProvider.getUriForFile(
                            getActivity(),
                            "com.lanrevik.absoluteguitar.fileprovider",
                            myfile);

                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // Read permission lets the receiving app open the content URI; NEW_TASK is
                    // added after setFlags, which would otherwise overwrite it.
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can handle the share, nothing happens and no message is shown.
                    if (share.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(share);
                    }
                } catch (Exception e) {
                    System.out.println("Exception is: "+e.getMessage());
                }

                break;
            case "Play":
                // The path is stored in the static mFileName before startPlaying reads it.
                mFileName = getActivity().getFilesDir().toString() + "/" + "AbsoluteGuitar" + "/" + playfile;
                startPlaying();
                break;

            case "Open With":
                try {
                    // ACTION_VIEW with both data and type set lets the chooser list audio players;
                    // the chooser appears even when only one app matches.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    File myfile = new File(getActivity().getFilesDir().toString() + "/" + "AbsoluteGuitar" + "/" + playfile);
                    Uri uri = FileProvider.getUriForFile(
                            getActivity(),
                            "com.lanrevik.absoluteguitar.fileprovider",
                            myfile);

                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setDataAndType(uri, "audio/*");
                    Intent chooser = Intent.createChooser(i, "Complete action using");
                    startActivity(chooser);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Couldn't open this recording", Toast.LENGTH_SHORT).show();
                }
                break;

            case "Cancel":
                break;
        }
        // Every title, Cancel included, counts as handled.
        return true;
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed here with no action; other items go to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any previous player is released first, so only one recording plays at a time. prepare is
     * synchronous and blocks the calling thread until the file is ready. An IOException leaves
     * silence and says so in a toast.
     */
    private void startPlaying() {

        // An exception from releasing the old player is swallowed so a new one can still be made.
        try {
            if (mPlayer != null) {
                stopPlaying();
            }
        } catch (Exception e) {
        }

        mPlayer = new MediaPlayer();
        try {
            // Audio attributes have to be set before setDataSource and prepare.
            mPlayer = dep_setAudioStream(mPlayer);
            mPlayer.setDataSource(mFileName);
            // Only IOException is caught here; other exceptions from these calls reach the caller.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Couldn't play this recording", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlaying() {
        try {
            // A null mPlayer throws inside the try and is ignored, so calling this twice does no
            // harm.
            mPlayer.release();
        } catch (Exception e) {
        }
        mPlayer = null;
    }

    public MediaPlayer dep_setAudioStream(MediaPlayer mPlayer) {
        MediaPlayer newMedia = mPlayer;
        // On Android 8.0 (API 26) and later the player gets media-usage AudioAttributes; earlier
        // versions use the older stream-type call. The same player object is returned either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes.Builder b = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA);
            newMedia.setAudioAttributes(b.build());
        } else {
            newMedia = old_setstream(newMedia);
        }

        return newMedia;
    }

    public MediaPlayer old_setstream(MediaPlayer mPlayer) {
        // STREAM_MUSIC routes playback through the media volume.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return mPlayer;
    }

    public static void revokeFileReadPermission(Context context) {
    }
}
