package com.beltefen.packages;

import com.obmevex.beltefen.BaseActivity;

public class PackageMapActivity extends BaseActivity {
}
