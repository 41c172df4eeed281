package velrerix.reactionlab2;

/**
 * Sizes and places of everything BoardView draws, worked out from the screen size. Image sizes
 * follow Assets: an image's size on a 720-pixel-wide screen, scaled to the real width.
 */
final class ScreenLayout {

    private ScreenLayout() {
    }

    /**
     * 5 and 4 are very small and small screens, 1 a phone, 2 a large phone and 3 a tablet.
     */
    static int getSizeClass(int width, int height) {
        if (width < 320 || height < 480) {
            return 5;
        }
        if (width < 480) {
            return 4;
        }
        if (width < 1080) {
            return width < 720 ? 1 : 2;
        }
        return 3;
    }

    /**
     * Sets every layout value of BoardView from screenWidth and screenHeight.
     */
    static void refresh() {
        int w = BoardView.screenWidth;
        int h = BoardView.screenHeight;
        float scale = w / 720f;
        int icon = Math.round(96 * scale);
        int margin = Math.max(2, w / 60);
        BoardView.margin = margin;
        BoardView.doubleMargin = margin * 2;
        BoardView.halfMargin = margin / 2;
        BoardView.strokeWidth = Math.max(1, margin / 6);
        BoardView.touchSlop = margin / 2;

        // Control rows below the board: element row, pause/rewind/zoom row, menu row.
        int rowWidth = w - margin * 4;
        int below = Math.max(h - w, w / 2);
        BoardView.buttonHeight = Math.min(below * 28 / 100, w / 5);
        BoardView.controlRowHeight = Math.min(below * 22 / 100, w / 6);
        BoardView.clearButtonHeight = BoardView.controlRowHeight;
        BoardView.menuButtonHeight = BoardView.controlRowHeight;
        BoardView.minusButtonWidth = rowWidth / 6;
        BoardView.plusButtonWidth = BoardView.minusButtonWidth;
        BoardView.minusButtonHeight = BoardView.buttonHeight;
        BoardView.plusButtonHeight = BoardView.buttonHeight;
        BoardView.elementButtonWidth = rowWidth - BoardView.minusButtonWidth * 2;
        BoardView.toggleButtonWidth = rowWidth / 5;
        int third = (rowWidth - margin * 2) / 3;
        BoardView.pauseButtonWidth = third;
        BoardView.rewindButtonWidth = third;
        BoardView.zoomButtonWidth = rowWidth - margin * 2 - third * 2;
        int quarter = (rowWidth - margin * 3) / 4;
        BoardView.clearButtonWidth = quarter;
        BoardView.saveButtonWidth = quarter;
        BoardView.shareButtonWidth = quarter;
        BoardView.reactionsButtonWidth = rowWidth - margin * 3 - quarter * 3;
        BoardView.elementTextSize = BoardView.buttonHeight * 2 / 5;
        BoardView.elementTextOffset = baseline(BoardView.buttonHeight, BoardView.elementTextSize);
        BoardView.controlTextSize = BoardView.controlRowHeight * 2 / 5;
        BoardView.controlTextOffset = baseline(BoardView.controlRowHeight, BoardView.controlTextSize);
        BoardView.menuTextSize = BoardView.controlRowHeight * 3 / 10;
        BoardView.menuTextOffset = baseline(BoardView.menuButtonHeight, BoardView.menuTextSize);

        // Element picker: three columns of tiles under the search bar.
        BoardView.tileWidth = (w - margin * 3) / 3;
        BoardView.tileHeight = w / 8;
        BoardView.tileTextSize = BoardView.tileHeight * 3 / 10;
        BoardView.labelOffset = baseline(BoardView.tileHeight, BoardView.tileTextSize);
        BoardView.shadeStep = Math.max(1, BoardView.tileHeight / 10);
        BoardView.columnLeft = w / 2 - BoardView.tileWidth / 2 - BoardView.tileWidth - margin / 2;
        BoardView.columnMiddle = w / 2 - BoardView.tileWidth / 2;
        BoardView.columnRight = w / 2 + BoardView.tileWidth / 2 + margin / 2;
        BoardView.searchBarHeight = icon;
        BoardView.pickerScroll = BoardView.searchBarHeight + margin;

        // Panels: header, rows, and the footer with the page buttons and the status label.
        BoardView.panelWidth = w - margin * 2;
        BoardView.reactionsListWidth = BoardView.panelWidth;
        BoardView.headerOffsetX = (BoardView.panelWidth - Math.round(480 * scale)) / 2;
        BoardView.headerHeight = icon + margin;
        BoardView.nextButtonWidth = icon;
        BoardView.nextButtonHeight = icon;
        BoardView.prevButtonWidth = icon;
        BoardView.prevButtonHeight = icon;
        BoardView.pageSlide = w / 12;
        BoardView.barWidth = w - (margin * 4 + icon) * 2;
        BoardView.barHeight = icon * 3 / 5;
        BoardView.largeTextSize = Math.max(8, icon * 3 / 10);
        BoardView.smallTextSize = Math.max(6, icon * 9 / 40);
        BoardView.searchTextOffset = baseline(BoardView.searchBarHeight, BoardView.smallTextSize);
        int footer = icon + margin * 2;
        BoardView.reactionRowHeight = icon;
        int listTop = BoardView.headerHeight * 2 + margin * 5;
        BoardView.reactionsPerPage = Math.max(1, (h - listTop - footer - margin) / BoardView.reactionRowHeight);
        BoardView.slotListOffset = 0;
        BoardView.slotsPerPage = 4;
        int slotsTop = (BoardView.headerHeight - margin) * 2 + margin * 3;
        BoardView.previewCellSize = Math.max(1,
                ((h - slotsTop - footer) / BoardView.slotsPerPage - margin * 3) / BoardView.gridSize);
        BoardView.descriptionY = BoardView.previewCellSize * BoardView.gridSize / 2;
        BoardView.emptyImageWidth = Math.round(400 * scale);
        BoardView.logoWidth = Math.round(400 * scale);

        // Banners over the top of the board and tooltips over its bottom.
        BoardView.bannerHeight = w / 10;
        BoardView.bannerTextSize = BoardView.bannerHeight / 2;
        BoardView.tooltipTextSize = BoardView.bannerHeight * 9 / 20;
        BoardView.minimapCellSize = BoardView.boardPixels / 3 / BoardView.gridSize;
    }

    /**
     * Distance from the bottom of a box of the given height to the baseline that centres text of
     * that size in it.
     */
    private static int baseline(int height, int textSize) {
        return height / 2 - textSize * 7 / 20;
    }
}
