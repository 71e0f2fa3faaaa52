package lorletix;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class LorleTixApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new LorleTixView(this));
    }

    /**
     * Performs no additional configuration of the specified window.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of LorleTixApp
     */
    public static LorleTixApp getApplication() {
        // Returns the single instance that launch created.
        return Application.getInstance(LorleTixApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch constructs this application and runs startup on the Swing event dispatch thread,
        // so frame creation happens there rather than on the main thread.
        launch(LorleTixApp.class, args);
    }
}
