/*
 * Declares what game code may ask of the hosting activity: prompts and notice dialogs, network and
 * save tasks, keyboard capture, device and locale details, and swapping the active state manager.
 * Several prompt calls pair with getters (getDescription, getIndex, getDeleteIndex, getCounter)
 * that callers poll for the answer afterwards.
 */
package velrerix.app;

import velrerix.reactionlab2.GameSession;

public interface GameActivityHost {
 
    void resetCount();
    
    String getDeviceIdString();
 
    void sendCreation();
    
    void loadSaveData();
    
    void startNewDescription();
    
    String getDescription();
    
    void submitDescription();
    
    void resumeFromPause();
    
    boolean isPaused();
 
    int getMemoryClass();
    
    void uploadCreation();
    
    void tryUnlockFeature();
    
    void dismissLockedDialog();
 
    Renderer getRenderer();
 
    void setStateManager(StateManager stateManager);
 
    void showBanDialog(String id);
 
    /**
     * When enabled, key presses are stored for getLastKey instead of being handled normally;
     * resetLastKey clears the stored key between reads.
     */
    void setKeyCapture(boolean enabled);
 
    TextureLoader getTextureLoader();
 
    void submitReport(String description);
 
    void minimizeApp();
    
    void openWebsite();
 
    void toggleKeyboard();
 
    int getLastKey();
 
    void resetLastKey();
 
    void hideKeyboard();
 
    void saveCreation();
 
    void checkCooldown();
 
    int getCounter();
 
    void resetGame();
 
    void showDisclaimer();
 
    void checkConnection();
    
    StateManager createStateManager();
    
    void hideProgress();
    
    GameSession createGame();

    void reportCreation();
    
    boolean isProgressShowing();
    
    void refreshList();
    
    void openMenu();
    
    String getCountryName();
    
    void startRound();
    
    void confirmDelete();
    
    int getIndex(); 
    
    int getDeleteIndex(); 
    
}
