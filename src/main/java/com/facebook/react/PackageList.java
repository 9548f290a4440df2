package com.facebook.react;

import com.alterel.AlterelViewPackage;
import com.evreza.EvreZaPackage;
import com.jallevik.JallevikPackage;
import com.ralrira.login.LoginPackage;
import com.taltevan.TaltevanPackage;
import com.teldatec.TeldatecPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's autolinked React Native packages (React Native's build writes this class for the app).
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new LoginPackage(),
      new EvreZaPackage(),
      new JallevikPackage(),
      new AlterelViewPackage(),
      new TaltevanPackage(),
      new TeldatecPackage()
    ));
  }
}
