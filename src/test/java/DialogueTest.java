import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

/**
 * Interface feedback (tooltips, click feedback and Continue): against the stand-ins on
 * loopback, through the client's own ticks and frames, the tooltip after its delay, the clicked
 * item's flash, the "Use" item's slot, Continue twice with "Please wait..." between, and the model
 * component's frames; and the rule that a Continue is sent again only once the server's answer
 * has cleared the last one.
 */
public class DialogueTest {
	AutoCloseable[] open = new AutoCloseable[2];

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	static void ticks(client shell, int count) {
		for (int i = 0; i < count; i++) {
			shell.doCycle();
		}
	}

	static SubInterface dialogue() {
		// Open sub-interfaces are keyed by panel << 16 | component.
		return (SubInterface) client.openWidgets.get(ContentDialogue.PANEL << 16 | ContentDialogue.DIALOGUE_CONTAINER);
	}

	@Test
	public void showsTheFeedbackOfTheInterface() throws Exception {
		client shell = GameFrameTest.logIn(open);
		Widget inventory = Widget.instances[ContentWorld.ROOT_INTERFACE][ContentItems.INVENTORY];
		// The inventory holds item id + 1, so slot 0 shows the apple.
		MenuTest.until(shell, () -> dialogue() != null && inventory.tileIds[0] == ContentItems.ITEM_APPLE + 1);

		// The model component steps a frame each 8 ticks, the walk's frame length.
		Widget model = Widget.instances[ContentDialogue.PANEL][ContentDialogue.MODEL];
		int frame = model.layerCount * 64270875;
		MenuTest.until(shell, () -> model.layerCount * 64270875 != frame);
		int next = model.layerCount * 64270875;
		// Seven ticks leave the frame as it is, the eighth steps it, and the four frames wrap: 3
		// goes to 0.
		ticks(shell, 7);
		assertEquals(next, model.layerCount * 64270875);
		ticks(shell, 1);
		assertEquals((next + 1) % 4, model.layerCount * 64270875);

		// The tooltip shows once the mouse has rested on its component for tooltipDelay ticks.
		Widget tooltip = Widget.instances[ContentDialogue.PANEL][ContentDialogue.TOOLTIP];
		int x = tooltip.scaleA * 99091979;
		int y = tooltip.scaleD * -559211941;
		// This is a pixel in the 765-wide screen buffer, 6 right of the component's left and 6
		// below its bottom, inside the tooltip's box, which is drawn in 0xffffa0.
		int inBox = (y + tooltip.sizeHeight * 258121965 + 6) * 765 + x + 6;
		MenuTest.mouse(x + 4, y + 4, 0);
		// Fifty resting ticks leave the tooltip hidden, and the 51st shows it.
		ticks(shell, 50);
		shell.doDraw();
		assertNotEquals(0xffffa0, BlockMeta.screenBuffer.pixels[inBox]);
		ticks(shell, 1);
		shell.doDraw();
		assertEquals(0xffffa0, BlockMeta.screenBuffer.pixels[inBox]);

		// Eat flashes the apple's slot for 20 ticks; Use selects its slot, which is outlined.
		int[] apple = { inventory.scaleA * 99091979 + 16, inventory.scaleD * -559211941 + 16 };
		MenuTest.choose(shell, 33, apple);
		assertEquals(inventory, WidgetDrawer.selectedWidget);
		// The flash lasts 20 ticks: still selected after 19, cleared on the 20th.
		ticks(shell, 19);
		assertEquals(inventory, WidgetDrawer.selectedWidget);
		ticks(shell, 1);
		assertNull(WidgetDrawer.selectedWidget);
		MenuTest.choose(shell, 38, apple);
		// Use selects the item without starting a map load.
		assertEquals(1, client.itemSelectionState * 1461274891);
		assertEquals(0, MapLoader.loadState * 1460982717);

		// Continue: "Please wait..." on the clicked component, and no second Continue goes out until
		// the server's next line clears it; then the next Continue brings the last line.
		Widget first = Widget.instances[ContentDialogue.LINES[0]][ContentDialogue.CONTINUE];
		Widget box = Widget.instances[ContentDialogue.PANEL][ContentDialogue.DIALOGUE_CONTAINER];
		int[] button = { (box.scaleA + first.scaleA) * 99091979 + 4, (box.scaleD + first.scaleD) * -559211941 + 4 };
		MenuTest.choose(shell, 30, button);
		assertEquals(first, client.pleaseWaitWidget);
		// A second Continue, added and run while "Please wait..." is up, sends nothing.
		NpcDefinition.addMenuOption("Continue", "", 30, 0, -1, first.definitionId * 1359690359, (byte) 0);
		ScriptInterpreter.handleAction(client.menuOptionCount * -19378345 - 1, (byte) 104);
		assertEquals(0, client.outBuffer.position);
		MenuTest.until(shell, () -> dialogue().interfaceId * 1168975481 == ContentDialogue.LINES[1]);
		// The server's next line clears both the clicked definition and "Please wait...".
		assertNull(client.clickedDefinition);
		assertNull(client.pleaseWaitWidget);
		MenuTest.choose(shell, 30, button);
		MenuTest.until(shell, () -> dialogue().interfaceId * 1168975481 == ContentDialogue.LINES[2]);
	}
}
