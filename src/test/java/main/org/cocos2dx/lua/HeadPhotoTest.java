/*
 * Drives the head-photo flow from Lua's pickImage to the upload. The game starts the editor for a
 * result, the editor's dialog choice leads to a gallery pick or a camera capture, and the editor's
 * result is handed back to the game, which posts a multipart body to a local HttpServer and
 * answers Lua through the bridge log. The server keeps the body and counts down received before it
 * replies, and it can be held on the answer latch so a second pick lands while an upload is still
 * open. Tests call choose, then a pick step, then finish, in that order, because finish reads the
 * result that the pick set on the editor.
 */
package main.org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** pickImage through HeadPhotoEditActivity to GameActivity's upload to a server on 127.0.0.1. */
public class HeadPhotoTest extends GameTestSupport {
    HttpServer server;
    /**
     * The HTTP status the handler replies with. It is volatile because a test sets it on its own
     * thread and the server thread reads it.
     */
    volatile int status = 200;
    /**
     * The last request body, decoded as ISO-8859-1 so that each byte maps to one char; the JPEG
     * bytes can then be re-encoded unchanged to check the image.
     */
    volatile String uploaded;
    /**
     * Reaches zero on the first upload request, so a count still at 1 when a test ends shows that
     * nothing was posted.
     */
    final CountDownLatch received = new CountDownLatch(1);
    /**
     * The handler waits on this latch before it replies. A count of 0 lets it reply at once; a
     * test that puts in a count of 1 before choose keeps the upload open until it counts down.
     */
    volatile CountDownLatch answer = new CountDownLatch(0);
    /**
     * The intent the game started the editor with, kept so that finish can deliver the editor's
     * result under the same intent.
     */
    Intent editorIntent;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which choose reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // The body is stored before the countDown, so a test that awaits received can read
            // uploaded.
            uploaded = body.toString("ISO-8859-1");
            received.countDown();
            try {
                // Waits at most 10 s, so the request still gets a reply if a test never counts
                // answer down.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on to reply.
                Thread.currentThread().interrupt();
            }
            byte[] reply = ("saved " + status).getBytes();
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The game starts after the server, so every test has both and the game has no launch
        // intent.
        start(null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Lua picks an image; the user chooses option in the dialog; returns the editor. */
    HeadPhotoEditActivity choose(int option, int luaFunctionId) {
        // Mid 77 and type 2 come back as the multipart fields and the file name checked below.
        LuaCall.pickImage("http://127.0.0.1:" + server.getAddress().getPort() + "/upload", 77, 2, luaFunctionId);
        idle();
        ShadowActivity.IntentForResult editor = shadowOf(game).getNextStartedActivityForResult();
        // The game must start the editor with request code 1002.
        assertEquals(1002, editor.requestCode);
        editorIntent = editor.intent;
        HeadPhotoEditActivity edit = Robolectric.buildActivity(HeadPhotoEditActivity.class, editorIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the dialog is "Local". The tests use 0 for the camera, 1 for the gallery and 2
        // for cancel.
        assertEquals("Local", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(option);
        return edit;
    }

    /** The editor's result goes back to the game, as Android hands it on. */
    void finish(HeadPhotoEditActivity edit) {
        // Precondition: the editor has already finished after its pick. receiveResult then hands
        // its result code and intent to the game.
        assertTrue(edit.isFinishing());
        shadowOf(game).receiveResult(editorIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    void pickLocal(HeadPhotoEditActivity edit) throws Exception {
        pick(edit, 640, 480);
    }

    /** The user picks a width x height JPEG from the gallery. */
    void pick(HeadPhotoEditActivity edit, int width, int height) throws Exception {
        File jpeg = new File(game.getCacheDir(), "picked.jpg");
        // A blank RGB image, because only a decodable JPEG of the given size matters here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        pick(edit, jpeg);
    }

    void pick(HeadPhotoEditActivity edit, File picked) {
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file comes back to the editor as the data Uri of a RESULT_OK intent.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void aLocalPictureIsUploadedAndLuaGetsTheReply() throws Exception {
        HeadPhotoEditActivity edit = choose(1, 61);
        pickLocal(edit);
        finish(edit);
        assertEquals("saved 200", luaGets(61));
        // Multipart layout: the field header, a blank line, the value, then CRLF.
        assertTrue(uploaded.contains("name=\"mid\"\r\n\r\n77\r\n"));
        assertTrue(uploaded.contains("name=\"type\"\r\n\r\n2\r\n"));
        // The file name is built from the mid, 77.
        assertTrue(uploaded.contains("name=\"icon\"; filename=\"77.jpg\""));
    }

    @Test
    public void aServerErrorGivesMinusOne() throws Exception {
        // Set before choose, so the handler replies 500 and Lua gets "-1" instead of the reply
        // body.
        status = 500;
        HeadPhotoEditActivity edit = choose(1, 62);
        pickLocal(edit);
        finish(edit);
        assertEquals("-1", luaGets(62));
    }

    @Test
    public void aLargeSquarePictureIsScaledDownBeforeTheUpload() throws Exception {
        HeadPhotoEditActivity edit = choose(1, 67);
        pick(edit, 3200, 3200);
        finish(edit);
        assertEquals("saved 200", luaGets(67));
        // Cuts out the icon bytes, starting after the blank line that follows the filename header
        // and ending at the CRLF before the closing boundary.
        String icon = uploaded.substring(uploaded.indexOf("\r\n\r\n", uploaded.indexOf("filename=")) + 4,
                uploaded.lastIndexOf("\r\n--******--"));
        // The 3200 by 3200 pick must arrive 800 pixels wide.
        assertEquals(800, ImageIO.read(new ByteArrayInputStream(icon.getBytes("ISO-8859-1"))).getWidth());
    }

    @Test
    public void aFileThatIsNoPictureGivesMinusOne() throws Exception {
        // Makes Robolectric's BitmapFactory give null for bytes that are not an image, so the text
        // file fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        HeadPhotoEditActivity edit = choose(1, 68);
        File text = new File(game.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        pick(edit, text);
        finish(edit);
        assertEquals("-1", luaGets(68));
        // A count still at 1 means no upload request was made.
        assertEquals(1, received.getCount());
    }

    @Test
    public void theCameraThumbnailIsSavedAndUploaded() throws Exception {
        HeadPhotoEditActivity edit = choose(0, 63);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
        // The editor writes the thumbnail to head_photo.jpg in its cache before it finishes.
        assertTrue(new File(edit.getCacheDir(), "head_photo.jpg").length() > 0);
        finish(edit);
        assertEquals("saved 200", luaGets(63));
        assertTrue(uploaded.contains("filename=\"77.jpg\""));
    }

    @Test
    public void cancelSendsNothing() throws Exception {
        HeadPhotoEditActivity edit = choose(2, 64);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        finish(edit);
        // Gives any worker time to post, so that a stray upload or Lua call would show up in the
        // checks below.
        Thread.sleep(500);
        assertEquals(1, received.getCount());
        assertTrue(log("Cocos2dxLuaJavaBridge").isEmpty());
    }

    @Test
    public void aPickWhileAnUploadRunsAnswersTwo() throws Exception {
        answer = new CountDownLatch(1);
        HeadPhotoEditActivity edit = choose(1, 65);
        pickLocal(edit);
        finish(edit);
        // Waits until the first upload has reached the server, so the second pick overlaps it.
        assertTrue(received.await(10, TimeUnit.SECONDS));
        LuaCall.pickImage("http://127.0.0.1/upload", 77, 2, 66);
        // While the first upload is held open, the second pick gets "2" at once.
        assertEquals("2", luaGets(66));
        // Releases the held reply, after which Lua's first function gets its answer.
        answer.countDown();
        assertEquals("saved 200", luaGets(65));
    }
}
