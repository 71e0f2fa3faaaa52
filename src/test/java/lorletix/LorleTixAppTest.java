package lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program as main starts it (under a display, such as Xvfb), used through its window. */
public class LorleTixAppTest {

    private static LorleTixView view;

    @BeforeClass
    public static void start() throws Exception {
        LorleTixApp.main(new String[0]);
        EventQueue.invokeAndWait(() -> view = (LorleTixView) LorleTixApp.getApplication().getMainView());
    }

    /** Types the key and the file in the window, presses the button and returns what the window says. */
    private static String press(String apiKey, String xlsFile) throws Exception {
        String[] status = new String[1];
        EventQueue.invokeAndWait(() -> {
            view.apiKey.setText(apiKey);
            view.xlsFile.setText(xlsFile);
            view.go.doClick();
            status[0] = view.status.getText();
        });
        return status[0];
    }

    @Test
    public void startShowsTheViewInTheMainWindow() {
        assertTrue(view.getComponent().isShowing());
        assertEquals("LorleTix", view.getFrame().getTitle());
    }

    @Test
    public void noFileChosenShowsTheErrorAndTheProgramGoesOn() throws Exception {
        assertTrue(press("test-key", "").startsWith("Error: java.io.FileNotFoundException"));
        assertTrue(view.getComponent().isShowing());
    }
}
