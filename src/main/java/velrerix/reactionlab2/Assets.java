package velrerix.reactionlab2;

import velrerix.app.GameActivityHost;
import velrerix.app.Image;
import velrerix.app.ui.BaseGameActivity;

/**
 * The game's images, read from assets/images in groups as the screen needs them. Each is scaled
 * from its size on a 720-pixel-wide screen to the real screen width, the same scale ScreenLayout
 * uses for the places they are drawn at.
 */
final class Assets {
    static Image shareHeaderImage;
    static Image emptyBoardIcon;
    static Image reportIcon;
    static Image rewindIcon;
    static Image pauseIcon;
    static Image backspacePressedIcon;
    static Image closeSearchIcon;
    static Image backspaceIcon;
    static Image searchIcon;
    static Image savesHeader;
    static Image deleteIcon;
    static Image noSavesImage;

    static final Group base = new Group(() -> {
        pauseIcon = image("pause");
        rewindIcon = image("rewind");
    });
    static final Group common = new Group(() -> {
        shareHeaderImage = image("share_header");
        savesHeader = image("saves_header");
        BoardView.reactionsHeaderImage = image("reactions_header");
        emptyBoardIcon = image("empty_board");
        reportIcon = image("report");
        deleteIcon = image("delete");
        noSavesImage = image("no_saves");
        BoardView.prevPageImage = image("prev_page");
        BoardView.nextPageImage = image("next_page");
        BoardView.logoImage = image("logo");
    });
    static final Group detail = new Group(() -> {
        searchIcon = image("search");
        closeSearchIcon = image("close_search");
    });
    static final Group detailExtra = new Group(() -> {
        backspaceIcon = image("backspace");
        backspacePressedIcon = image("backspace_pressed");
    });
    static final Group intro = new Group(() -> {
    });

    private Assets() {
    }

    private static Image image(String name) {
        GameActivityHost host = (GameActivityHost) BaseGameActivity.activityContext;
        return host.getTextureLoader().loadImage("images/" + name + ".png", BoardView.screenWidth / 720f);
    }

    /**
     * A set of images loaded together.
     */
    static final class Group {
        private final Runnable loader;

        Group(Runnable loader) {
            this.loader = loader;
        }

        void load() {
            loader.run();
        }
    }
}
