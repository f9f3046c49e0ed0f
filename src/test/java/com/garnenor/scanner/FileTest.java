/*
 * Exercises a folder's file grid under Robolectric: opening the first folder from the folder list,
 * which files the grid shows and with which icons, how the selection enables the buttons, and what
 * delete, rename, view, share, send to another folder and PDF merge do to the files on disk.
 * openFirstFolder sets the activity field that shown, tap, enabled and send read, so each test
 * creates its folders and files before calling it. Rows are found by file name through the
 * adapter's CustomFile items, because the grid's order is not asserted.
 */
package com.garnenor.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnenor.scanner.pojo.CustomFile;
import com.garnenor.scannerpaid.R;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 6 to 13: a folder's file grid and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class FileTest {

	private FolderActivity activity;

	/** Starts the app and opens the first folder by its name. */
	private void openFirstFolder() {
		activity = Host.startFromLauncher();
		ListView list = (ListView) activity.findViewById(R.id.Folder_Fragment_ListView);
		// Tapping the name text of the first row opens that folder; the grid is awaited until it
		// exists and has rows.
		list.getChildAt(0).findViewById(R.id.Folder_item_text).performClick();
		Host.waitFor(() -> activity.findViewById(R.id.File_Fragment_Grid) != null
				&& grid().getAdapter().getCount() > 0);
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.File_Fragment_Grid);
	}

	private String[] shown() {
		// Names come from the adapter, not the views, and are sorted so the checks ignore grid
		// order.
		String[] out = new String[grid().getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((CustomFile) grid().getAdapter().getItem(i)).getmFile().getName();
		}
		Arrays.sort(out);
		return out;
	}

	private void tap(String name) {
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			if (((CustomFile) grid().getAdapter().getItem(i)).getmFile().getName().equals(name)) {
				// The grid child at the adapter position is clicked, which matches while the grid
				// shows from its first row.
				grid().getChildAt(i).findViewById(R.id.File_Item_Text).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not shown");
	}

	private boolean enabled(int id) {
		return activity.findViewById(id).isEnabled();
	}

	/**
	 * Each page holds a paragraph with the file name and page index, so a merged page can be
	 * traced to its source.
	 */
	private static void pdf(File file, int pages) throws Exception {
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		for (int i = 0; i < pages; i++) {
			document.newPage();
			document.add(new Paragraph(file.getName() + " page " + i));
		}
		document.close();
	}

	@Test
	public void folderOpensToItsImagesAndPdfsWithTypeIconsAndBackReturns() throws Exception {
		File folder = Host.folders("Scans")[0];
		// Only the jpg, JPEG, png, pdf and bmp files must show; the txt, the gif and the file
		// named just "jpg" must not.
		Host.files(folder, "a.jpg", "b.JPEG", "c.png", "d.pdf", "e.bmp", "notes.txt", "f.gif", "jpg");
		openFirstFolder();
		assertArrayEquals(new String[] {"a.jpg", "b.JPEG", "c.png", "d.pdf", "e.bmp"}, shown());
		for (int i = 0; i < grid().getChildCount(); i++) {
			String name = ((CustomFile) grid().getAdapter().getItem(i)).getmFile().getName();
			int icon = shadowOf(((ImageView) grid().getChildAt(i).findViewById(R.id.File_Item_Image)).getDrawable())
					.getCreatedFromResId();
			// Names matching none of the four endings, here b.JPEG, get 0 and their icon is not
			// checked.
			int expected = name.endsWith("pdf") ? R.drawable.pdf : name.endsWith("png") ? R.drawable.png
					: name.endsWith("bmp") ? R.drawable.bmp : name.endsWith("jpg") ? R.drawable.jpg : 0;
			if (expected != 0) {
				assertEquals(name, expected, icon);
			}
		}
		activity.findViewById(R.id.File_Fragment_Back).performClick();
		Host.waitFor(() -> activity.findViewById(R.id.Folder_Fragment_ListView) != null);
		assertEquals(1, Host.folderListCount(activity));
	}

	@Test
	public void selectionDrivesButtonsAndSelectedFilesAreDeleted() throws Exception {
		File folder = Host.folders("Scans")[0];
		Host.files(folder, "a.jpg", "b.png", "c.pdf");
		openFirstFolder();
		// With nothing selected delete is disabled.
		assertFalse(enabled(R.id.File_Fragment_Delete));
		tap("a.jpg");
		assertTrue(enabled(R.id.File_Fragment_Edit) && enabled(R.id.File_Fragment_Save) && enabled(R.id.File_Fragment_Delete));
		tap("b.png");
		// Two selected files disable edit and save, which act on one file, while delete, send and
		// cloud stay enabled.
		assertFalse(enabled(R.id.File_Fragment_Edit) || enabled(R.id.File_Fragment_Save));
		assertTrue(enabled(R.id.File_Fragment_Delete) && enabled(R.id.File_Fragment_Send) && enabled(R.id.File_Fragment_Cloud));

		activity.findViewById(R.id.File_Fragment_Delete).performClick();
		Host.confirm(activity, "Delete");
		Host.waitFor(() -> grid().getAdapter().getCount() == 1);
		// The confirmed delete removes both selected files from disk, leaving only c.pdf.
		assertArrayEquals(new String[] {"c.pdf"}, folder.list());
		tap("c.pdf");
		tap("c.pdf");
		// A second tap on the same file deselects it, so with no selection delete is disabled
		// again.
		assertFalse(enabled(R.id.File_Fragment_Delete));
	}

	@Test
	public void saveAsRenamesKeepingTheExtension() throws Exception {
		File folder = Host.folders("Scans")[0];
		Host.files(folder, "scan.page.jpg", "other.jpg");
		openFirstFolder();
		tap("scan.page.jpg");
		activity.findViewById(R.id.File_Fragment_Save).performClick();
		Host.answerInput(activity, "New File", "receipt");
		// The new name keeps only the last extension, so "scan.page.jpg" renamed "receipt" becomes
		// receipt.jpg, second in sorted order.
		Host.waitFor(() -> shown()[1].equals("receipt.jpg"));
		assertArrayEquals(new String[] {"other.jpg", "receipt.jpg"}, sorted(folder.list()));

		// A taken name leaves both files as they are.
		tap("receipt.jpg");
		activity.findViewById(R.id.File_Fragment_Save).performClick();
		Host.answerInput(activity, "New File", "other");
		long until = System.currentTimeMillis() + 500;
		// Nothing changes when the name is taken, so the test lets half a second pass before
		// checking; other.jpg still holds its name as content, as the helper wrote it.
		Host.waitFor(() -> System.currentTimeMillis() > until);
		assertArrayEquals(new String[] {"other.jpg", "receipt.jpg"}, sorted(folder.list()));
		assertEquals("other.jpg", new String(Files.readAllBytes(new File(folder, "other.jpg").toPath())));

		// With the selection gone by the time the new name comes, nothing is renamed.
		tap("receipt.jpg");
		activity.findViewById(R.id.File_Fragment_Save).performClick();
		Host.dialog(activity, "New File");
		tap("receipt.jpg");
		// The second tap deselects the file before the name is given, so no file is renamed.
		Host.answerInput(activity, "New File", "later");
		assertArrayEquals(new String[] {"other.jpg", "receipt.jpg"}, sorted(folder.list()));
	}

	private static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	@Test
	public void viewAndShareStartChoosers() throws Exception {
		File folder = Host.folders("Scans")[0];
		Host.files(folder, "a.jpg", "b.pdf");
		openFirstFolder();
		tap("a.jpg");
		activity.findViewById(R.id.File_Fragment_Edit).performClick();
		// Edit starts a chooser whose wrapped intent views the file with the image/jpeg type and
		// the file's path.
		Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		assertEquals(new File(folder, "a.jpg").getAbsolutePath(), view.getData().getPath());

		activity.findViewById(R.id.File_Fragment_Cloud).performClick();
		Intent one = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, one.getAction());
		assertEquals("image/*", one.getType());
		tap("b.pdf");
		activity.findViewById(R.id.File_Fragment_Cloud).performClick();
		Intent many = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
		assertEquals(2, many.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertEquals("*/*", many.getType());
	}

	/** Sends the selected files to the other folder: picks it in the folder choice and confirms. */
	private void send(String... names) {
		for (String name : names) {
			tap(name);
		}
		activity.findViewById(R.id.File_Fragment_Send).performClick();
		Dialog choice = Host.dialog(activity, "Select a Folder: ");
		ListView list = (ListView) choice.findViewById(R.id.Folder_Selection_Fragment_ListView);
		// Of the two folders only the other one is offered, so the list has one row.
		Host.waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.Folder_select_item_text).performClick();
		choice.findViewById(R.id.Folder_Selection_Fragment_DoneBtn).performClick();
		Host.waitFor(() -> true);
	}

	@Test
	public void sendCopiesAndAsksOnEachClash() throws Exception {
		File[] folders = Host.folders("A", "B");
		Host.files(folders[0], "new.jpg", "one.jpg", "two.jpg", "three.jpg");
		Files.write(new File(folders[1], "one.jpg").toPath(), "old".getBytes());
		Files.write(new File(folders[1], "two.jpg").toPath(), "old".getBytes());
		Files.write(new File(folders[1], "three.jpg").toPath(), "old".getBytes());
		openFirstFolder();
		send("new.jpg", "one.jpg", "two.jpg", "three.jpg");
		// new.jpg has no clash and is copied without asking.
		Host.waitFor(() -> new File(folders[1], "new.jpg").exists());

		// The three clashes are answered in turn: one.jpg replaced, two.jpg skipped, and three.jpg
		// replaced through the copy-all button in the dialog titled "Warning".
		Host.press(activity, "Save As", R.id.copy_replace_copyBtn);
		Host.waitFor(() -> new String(Files.readAllBytes(new File(folders[1], "one.jpg").toPath())).equals("one.jpg"));
		Host.press(activity, "Save As", R.id.copy_replace_skipBtn);
		// The first item is kept so the list reload after the copy can be seen as a new object.
		Object listed = grid().getAdapter().getItem(0);
		Host.press(activity, "Warning", R.id.copy_replace_copyAllBtn);
		Host.waitFor(() -> new String(Files.readAllBytes(new File(folders[1], "three.jpg").toPath())).equals("three.jpg"));
		// The copy reloads the list, which drops a selection made before the new list lands.
		Host.waitFor(() -> grid().getAdapter().getItem(0) != listed);
		assertEquals("old", new String(Files.readAllBytes(new File(folders[1], "two.jpg").toPath())));

		// A second send of a clashing file, cancelled, leaves the old file.
		Files.write(new File(folders[1], "one.jpg").toPath(), "old".getBytes());
		send("one.jpg");
		Host.press(activity, "Save As", R.id.copy_replace_cancelBtn);
		assertEquals("old", new String(Files.readAllBytes(new File(folders[1], "one.jpg").toPath())));
		// Cancelling the clash leaves the old file while the success toast is still shown.
		assertEquals("Files have successfully transferred.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mergeJoinsSelectedPdfsInOrderAndRefusesOthers() throws Exception {
		File folder = Host.folders("Scans")[0];
		pdf(new File(folder, "a.pdf"), 2);
		pdf(new File(folder, "b.pdf"), 3);
		Host.files(folder, "c.jpg");
		openFirstFolder();
		tap("a.pdf");
		activity.findViewById(R.id.File_Fragment_Merge).performClick();
		// One PDF alone is refused with a toast and no name is asked.
		assertEquals("Please select atleast two files to be merged.", ShadowToast.getTextOfLatestToast());
		tap("c.jpg");
		activity.findViewById(R.id.File_Fragment_Merge).performClick();
		// A jpg among the selection is refused, so the tap on c.jpg is undone before the merge
		// that succeeds.
		assertEquals("Invalid Operation: Only PDF files may be merged.", ShadowToast.getTextOfLatestToast());
		tap("c.jpg");
		tap("b.pdf");
		activity.findViewById(R.id.File_Fragment_Merge).performClick();
		Host.answerInput(activity, "Merge Files", "joined");
		assertEquals("PDF files merged successfully.", ShadowToast.getTextOfLatestToast());
		PdfReader joined = new PdfReader(new File(folder, "joined.pdf").getAbsolutePath());
		assertEquals(5, joined.getNumberOfPages());
		// a.pdf supplies pages 1 and 2, so page 3 is b.pdf's first page.
		assertTrue(new String(joined.getPageContent(3)).contains("b.pdf page 0"));
		// The grid reloads to show the merged file as a fourth entry.
		Host.waitFor(() -> shown().length == 4);
	}
}
