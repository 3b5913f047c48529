/* Stand-in for the collaboration platform that loads a sharedlet (the start); not the whiteboard's own code. */
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.User;
import com.zenvotro.concepts.UserID;
import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.util.misc.LogManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Loads the sharedlet named by the first argument, runs its session logic and opens one window
 * per user named by the other arguments, all on one CommunicationService in this process.
 */
public class SharedletHost {
	public static void main(final String[] args) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					SharedletInfo info = (SharedletInfo) Class.forName(args[0]).getDeclaredConstructor().newInstance();
					CommunicationService commService = new CommunicationService();
					startLogics(info,commService);
					for (int i = 1; i < args.length; i++) {
						CapabilitiesManager capabilitiesManager = new CapabilitiesManager();
						Vector views = joinUser(info,commService,args[i],capabilitiesManager);
						openWindow(info,args[i],views,capabilitiesManager,i - 1);
					}
				}
				catch (Exception e) {
					LogManager.err("SharedletHost","Unable to start the sharedlet",e);
				}
			}
		});
	}

	/**
	 * Creates each session logic the info names and hands it the communication service.
	 */
	public static void startLogics(SharedletInfo info, CommunicationService commService) throws Exception {
		Enumeration e = info.getLogicInfos().elements();
		while (e.hasMoreElements()) {
			SharedletLogicInfo logicInfo = (SharedletLogicInfo) e.nextElement();
			SharedletSessionLogic logic = (SharedletSessionLogic) Class.forName(logicInfo.getClassName()).getDeclaredConstructor().newInstance();
			Context ctx = new Context();
			ctx.bind("services/CommunicationService",commService);
			logic.init(ctx);
		}
	}

	/**
	 * Grants the user the info's moderatable capabilities, makes the user's services the initial
	 * context and creates the views in the info's order, binding each before the next is created.
	 * @return the views, in the info's order
	 */
	public static Vector joinUser(SharedletInfo info, CommunicationService commService, String userID, CapabilitiesManager capabilitiesManager) throws Exception {
		Enumeration e = ((SharedletRCUtil) info).getModeratables().elements();
		while (e.hasMoreElements())
			capabilitiesManager.setCapable((String) e.nextElement(),true);
		Context ctx = new Context();
		ctx.bind("services/CommunicationService",commService);
		ctx.bind("services/SessionManager",new SessionManager(new User(new UserID(userID))));
		ctx.bind("services/CapabilitiesManager",capabilitiesManager);
		ContextManager.setInitialContext(ctx);

		Vector views = new Vector();
		e = info.getViewInfos().elements();
		while (e.hasMoreElements()) {
			SharedletViewInfo viewInfo = (SharedletViewInfo) e.nextElement();
			SharedletView view = (SharedletView) Class.forName(viewInfo.getClassName()).getDeclaredConstructor().newInstance();
			ctx.bind("sharedlets/" + info.getMIMEType() + "/views/" + viewInfo.getClassName(),view);
			views.addElement(view);
		}
		return views;
	}

	/**
	 * The first view at the left above a check box for each moderatable capability, the second
	 * view in a scroll pane filling the rest.
	 */
	private static void openWindow(SharedletInfo info, String userID, Vector views, final CapabilitiesManager capabilitiesManager, int position) {
		JFrame frame = new JFrame(userID);
		JPanel left = new JPanel(new BorderLayout());
		left.add(((SharedletView) views.elementAt(0)).getRenderer("application/java").getComponent(),BorderLayout.NORTH);
		JPanel boxes = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Hashtable moderatables = ((SharedletRCUtil) info).getModeratables();
		Enumeration e = moderatables.keys();
		while (e.hasMoreElements()) {
			String label = (String) e.nextElement();
			final String capability = (String) moderatables.get(label);
			JCheckBox box = new JCheckBox(label,true);
			box.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					capabilitiesManager.setCapable(capability,ie.getStateChange() == ItemEvent.SELECTED);
				}
			});
			boxes.add(box);
		}
		left.add(boxes,BorderLayout.CENTER);
		frame.getContentPane().add(left,BorderLayout.WEST);
		frame.getContentPane().add(new JScrollPane(((SharedletView) views.elementAt(1)).getRenderer("application/java").getComponent()),BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800,600);
		frame.setLocation(40*position,40*position);
		frame.setVisible(true);
	}
}
