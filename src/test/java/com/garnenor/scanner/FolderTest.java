/*
 * Drives the folder screen through the launcher and checks listing, checking, creating, renaming
 * and deleting folders under MyScans. names() and checked() read the list's adapter, which holds
 * the state the buttons follow. Tests seed folders with Host.folders before starting, then use
 * Host.waitFor to idle the main looper until the background loaders have refreshed the list.
 */
package com.garnenor.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garnenor.scanner.adapter.FolderCustAdapter;
import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 2 to 5: the folder list, new folder, rename folder, delete folder. */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

	/**
	 * Reads the adapter rather than the row views, so every item counts even if it is not laid
	 * out; each item's file gives its last path segment.
	 */
	private static String[] names(FolderActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((CustomFile) list.getAdapter().getItem(i)).getmFile().getName();
		}
		return out;
	}

	/**
	 * Boxed so that null can stand for no folder checked, which the first test asserts after
	 * unchecking.
	 */
	private static Integer checked(FolderActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		return ((FolderCustAdapter) list.getAdapter()).getCheckedPos();
	}

	@Test
	public void listIsSortedAndSavedFolderComesBackChecked() {
		// Created as beta, Alpha, gamma, so the asserted order comes from the screen's sort and
		// not from creation order.
		File[] made = Host.folders("beta", "Alpha", "gamma");
		// Written before start so that the screen finds the saved path when it loads; made[2] is
		// gamma.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("garnenor_pref", Context.MODE_PRIVATE)
				.edit().putString("extra_saved_folder", made[2].getAbsolutePath()).commit();
		FolderActivity activity = Host.startFromLauncher();
		// The checked position is set only after the list has loaded.
		Host.waitFor(() -> checked(activity) != null);
		assertArrayEquals(new String[] {"Alpha", "beta", "gamma"}, names(activity));
		// The saved gamma path lands at index 2 of the sorted list, and a checked folder enables
		// delete and rename.
		assertEquals(Integer.valueOf(2), checked(activity));
		assertTrue(activity.findViewById(R.id.Folder_fragment_delete).isEnabled());
		assertTrue(activity.findViewById(R.id.Folder_fragment_rename).isEnabled());

		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		// Child index 2 matches adapter position 2 only while all three rows are laid out and the
		// list is unscrolled.
		CheckBox box = (CheckBox) list.getChildAt(2).findViewById(R.id.Folder_item_check);
		// Clicking the already checked box unchecks it, leaving nothing checked and both buttons
		// disabled.
		box.performClick();
		assertEquals(null, checked(activity));
		assertFalse(activity.findViewById(R.id.Folder_fragment_delete).isEnabled());
		assertFalse(activity.findViewById(R.id.Folder_fragment_rename).isEnabled());
	}

	@Test
	public void newFolderIsCreatedAndListedAndEmptyNameIsRefused() {
		FolderActivity activity = Host.startFromLauncher();
		activity.findViewById(R.id.Folder_fragment_create).performClick();
		// Three spaces count as an empty name: a toast refuses it and no folder is made.
		Host.answerInput(activity, "New Folder", "   ");
		assertEquals("Please enter correct folder name.", ShadowToast.getTextOfLatestToast());
		// The single entry is the "Default Folder" that the last assertion also lists.
		assertEquals(1, names(activity).length);

		activity.findViewById(R.id.Folder_fragment_create).performClick();
		Host.answerInput(activity, "New Folder", "Invoices");
		// The new folder shows only after the loader reloads, so the test waits for a second
		// entry.
		Host.waitFor(() -> names(activity).length == 2);
		assertTrue(new File(Host.mountStorage(), "MyScans/Invoices").isDirectory());
		assertArrayEquals(new String[] {"Default Folder", "Invoices"}, names(activity));
	}

	@Test
	public void aDialogOpenWhenTheScreenIsRecreatedCloses() {
		Host.mountStorage();
		ActivityController<FolderActivity> screen = Robolectric.buildActivity(FolderActivity.class).setup();
		// Built without the splash, so this waits on the list directly.
		Host.waitFor(() -> Host.folderListCount(screen.get()) > 0);
		screen.get().findViewById(R.id.Folder_fragment_create).performClick();
		// Waits until the dialog fragment exists before recreating, or the test would prove
		// nothing.
		Host.dialog(screen.get(), "New Folder");
		// recreate() destroys the activity and builds a new instance, which the assertion must
		// inspect.
		FolderActivity again = screen.recreate().get();
		// Idles the main looper once so anything posted during recreation runs.
		Host.waitFor(() -> true);
		assertNull(again.getSupportFragmentManager().findFragmentByTag("New Folder"));
	}

	@Test
	public void checkedFolderIsRenamedAndDeleted() {
		File[] made = Host.folders("Old", "Other");
		FolderActivity activity = Host.startFromLauncher();
		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		// "Old" sorts before "Other", so row 0 is the folder to rename.
		list.getChildAt(0).findViewById(R.id.Folder_item_check).performClick();

		activity.findViewById(R.id.Folder_fragment_rename).performClick();
		Host.answerInput(activity, "Edit Folder Name", "New");
		// "New" still sorts before "Other", so it stays at index 0.
		Host.waitFor(() -> names(activity)[0].equals("New"));
		assertFalse(made[0].exists());
		assertTrue(new File(made[0].getParentFile(), "New").isDirectory());

		// Delete works on the checked folder, so the test waits for the check to come back after
		// the rename reload.
		Host.waitFor(() -> checked(activity) != null);
		activity.findViewById(R.id.Folder_fragment_delete).performClick();
		// Presses the positive button of the alert dialog tagged "Delete".
		Host.confirm(activity, "Delete");
		Host.waitFor(() -> names(activity).length == 1);
		assertFalse(new File(made[0].getParentFile(), "New").exists());
		assertArrayEquals(new String[] {"Other"}, names(activity));
	}
}
