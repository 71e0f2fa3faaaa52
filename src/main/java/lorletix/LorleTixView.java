/*
 * Builds the main window's form: an API key field, an input-file field, a Browse button and a run
 * button. Pressing the run button constructs letsGo from both fields' text inside the Swing
 * listener, so the status bar changes only after that constructor returns or throws.
 */
package lorletix;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame: the Giant Bomb API key, the input .xls file and the button that
 * writes output.xls from them.
 */
public class LorleTixView extends FrameView {

    /**
     * Package-private, so LorleTixAppTest can fill these fields, click the button and read the
     * status.
     */
    final JTextField apiKey = new JTextField(30);
    final JTextField xlsFile = new JTextField(30);
    final JButton go = new JButton("Write output.xls");
    final JLabel status = new JLabel(" ");

    public LorleTixView(SingleFrameApplication app) {
        super(app);

        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(".");
            if (chooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
                xlsFile.setText(chooser.getSelectedFile().getPath());
            }
        });

        go.addActionListener(e -> {
            try {
                new letsGo(apiKey.getText(), xlsFile.getText());
                status.setText("output.xls written");
            } catch (Exception ex) {
                status.setText("Error: " + ex);
            }
        });

        // Zero rows and two columns pair the components in the order they are added, so each label
        // sits beside its field and Browse sits beside the run button.
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel("Giant Bomb API key"));
        panel.add(apiKey);
        panel.add(new JLabel("Games (.xls, column A)"));
        panel.add(xlsFile);
        panel.add(browse);
        panel.add(go);
        setComponent(panel);
        setStatusBar(status);
    }
}
