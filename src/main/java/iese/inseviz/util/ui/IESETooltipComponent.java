/*
 * Shows tooltip text from an IESETooltipHandler in a read-only HTML editor pane with a titled blue
 * border, placed inside a vertically scrolling pane. The constructor stores the handler and then
 * builds the UI, which registers a listener on that handler. From then on, the handler's show
 * calls replace the pane's content and its clear call blanks it.
 */
package iese.inseviz.util.ui;

import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.interaction.IESETooltipListener;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class IESETooltipComponent extends JPanel {

	private JEditorPane tooltipComponent = null;
	private IESETooltipHandler tooltipHandler = null;

	/**
	 * The handler must be assigned before create() runs, because create() registers the listener
	 * on it and would fail on a null handler.
	 */
	public IESETooltipComponent(IESETooltipHandler tooltipHandler) {
		this.tooltipHandler = tooltipHandler;
		create();
	}

	protected void create() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(200, 50));

		tooltipComponent = new JEditorPane();
		tooltipComponent.setContentType("text/html");
		tooltipComponent.setEditable(false);

		Border lineBorder = BorderFactory.createLineBorder(Color.blue.darker(), 1);

		Border titleBorder = BorderFactory.createTitledBorder(lineBorder, " InfoCenter ");
		tooltipComponent.setBorder(titleBorder);

		JScrollPane tolltipComponentScroll = new JScrollPane(tooltipComponent);
		tolltipComponentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		add(BorderLayout.CENTER, tolltipComponentScroll);

		tooltipHandler.addTooltipListener(new IESETooltipListener() {
			@Override
			public void showTooltip(IESERenderer renderer, String text) {
				// Text already starting with "<html>" is shown as is; other text is wrapped, so "a
				// <b>b</b>" becomes "<html>a <b>b</b></html>". The text must be non-null because
				// startsWith is called on it.
				if (text.startsWith("<html>")) {
					tooltipComponent.setText(text);
				} else {
					tooltipComponent.setText(new StringBuilder().append("<html>").append(text).append("</html>").toString());
				}
			}

			@Override
			public void showTooltip(BufferedImage logoImage, String text) {
				if (text.startsWith("<html>")) {
					tooltipComponent.setText(text);
				} else {
					tooltipComponent.setText(new StringBuilder().append("<html>").append(text).append("</html>").toString());
				}
			}

			@Override
			public void clear() {
				// Clearing sets an HTML document holding a single line break rather than an empty
				// string.
				tooltipComponent.setText("<html><br></html> ");
			}
		});
	}
}
