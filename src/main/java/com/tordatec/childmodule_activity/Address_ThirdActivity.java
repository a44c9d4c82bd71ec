package com.tordatec.childmodule_activity;

/**
 * Third-level region list: the same screen as Address_SecondActivity.
 */
public class Address_ThirdActivity extends Address_SecondActivity {
}
