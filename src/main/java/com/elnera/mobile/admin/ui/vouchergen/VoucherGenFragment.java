/*
 * Builds the voucher generation screen: a form that saved templates can fill, a button that saves
 * the form as a new template, and a button that generates vouchers in the background. Templates
 * are JSON strings in a string set under the key "templates" in a SharedPreferences file for each
 * device. loadTemplates parses that set into the templates list and gives the grid an adapter over
 * it, and the click handlers read that list by grid position. Generating restarts a loader:
 * onCreateLoader turns the form into a VoucherRequest, VoucherGenLoader calls the service off the
 * main thread, and onLoadFinished opens the voucher list. Every handler reads through binding,
 * which is only set between onCreateView and onDestroyView.
 */
package com.elnera.mobile.admin.ui.vouchergen;

import model.VoucherData;
import model.VoucherRequest;
import model.Voucher;
import model.VoucherTemplate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.ArraySet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewbinding.ViewBindings;

import app.adapter.VoucherTemplateAdapter;
import binding.FragmentVoucherGenBinding;

import com.elnera.mobile.admin.ElneRaApp;
import com.elnera.mobile.admin.MainActivity;
import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.VoucherListActivity;
import com.elnera.mobile.admin.component.TabHeaderView;

import service.VoucherService;
import config.AppConfig;
import app.admin.listener.AdActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherGenFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<Voucher>> {

  public final static int DEFAULT_INDEX = 0;

  public FragmentVoucherGenBinding binding;
  public VoucherService voucherService;
  /**
   * Goes up by one on each generation, so every restartLoader call uses a new loader id.
   */
  public int loaderId = 0;
  public GridView templateGrid;
  /**
   * loadTemplates replaces this list and hands the same instance to the grid adapter, so grid
   * positions index straight into it.
   */
  public List<VoucherTemplate> templates = new ArrayList<>();

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // attachToParent is false because the fragment returns the view and the framework attaches it.
    View view = inflater.inflate(R.layout.fragment_voucher_gen, container, false);

    // Each lookup throws as soon as the layout lacks an id, and the exception names the missing
    // resource, so a layout mismatch fails here rather than at a later click.
    Button addTemplateBtn = (Button) requireBoundView(view, R.id.addTemplateBtn);
    Button generateClearBtn = (Button) requireBoundView(view, R.id.generateClearBtn);
    Button generateVoucherBtn = (Button) requireBoundView(view, R.id.generateVoucherBtn);
    LinearLayout linearLayout4 = (LinearLayout) requireBoundView(view, R.id.linearLayout4);
    EditText profileET = (EditText) requireBoundView(view, R.id.profileET);
    LinearLayout saveBtnCtnr = (LinearLayout) requireBoundView(view, R.id.save_btn_ctnr);
    TabHeaderView tabHeaderView = (TabHeaderView) requireBoundView(view, R.id.tab_header_view);
    LinearLayout testBtnCtnr = (LinearLayout) requireBoundView(view, R.id.test_btn_ctnr);
    EditText timeET = (EditText) requireBoundView(view, R.id.timeET);
    TextView txtGenerateOptions = (TextView) requireBoundView(view, R.id.txtGenerateOptions);
    EditText validityET = (EditText) requireBoundView(view, R.id.validityET);
    EditText vcPrefixET = (EditText) requireBoundView(view, R.id.vcPrefixET);
    EditText voucherAmtET = (EditText) requireBoundView(view, R.id.voucherAmtET);
    RelativeLayout voucherGenBody = (RelativeLayout) requireBoundView(view, R.id.voucher_gen_body);
    EditText voucherQtyET = (EditText) requireBoundView(view, R.id.voucherQtyET);
    GridView voucherTemplateGV = (GridView) requireBoundView(view, R.id.voucherTemplateGV);
    LinearLayout voucherTemplates = (LinearLayout) requireBoundView(view, R.id.voucher_templates);

    // The binding is built by hand from the views found above, and the cast requires the layout's
    // root to be a ConstraintLayout.
    binding = new FragmentVoucherGenBinding((ConstraintLayout) view,
        addTemplateBtn, generateClearBtn, generateVoucherBtn, linearLayout4, profileET,
        saveBtnCtnr, tabHeaderView, testBtnCtnr, timeET, txtGenerateOptions,
        validityET, vcPrefixET, voucherAmtET, voucherGenBody, voucherQtyET,
        voucherTemplateGV, voucherTemplates);
    ConstraintLayout root = (ConstraintLayout) binding.root;

    // Must be set before loadTemplates runs below, since loadTemplates puts its adapter on this
    // grid.
    templateGrid = binding.voucherTemplateGV;

    ((MainActivity) (getActivity()))
        .loadBannerAd(binding.tabHeaderView.getAdMobView());

    templateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(
          AdapterView<?> parent, View v, int position, long id) {

        // Copies the tapped template into the form. Only qty has a fallback: a null qty shows as
        // "1", and every other field is set from the template as it is.
        VoucherTemplate item = templates.get(position);
        binding.voucherAmtET.setText(item.amount.toString());
        binding.voucherQtyET.setText(item.qty == null ? "1" : item.qty.toString());
        binding.timeET.setText(item.minutes.toString());
        binding.validityET.setText(item.validity.toString()); // validity
        binding.profileET.setText(item.profile);
        binding.vcPrefixET.setText(item.prefix);
      }
    });

    // Captured once so the anonymous listener below can build its dialog.
    Activity activity = getActivity();
    templateGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(
          AdapterView<?> parent, View view, int position, long id) {

        new AlertDialog.Builder(activity)
            .setTitle(R.string.hotspot_user_remove_title)
            .setMessage(R.string.hotspot_user_remove_body)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {

                // Once confirmed, the template is removed by its exact stored JSON string, the
                // rawJson kept when it was loaded, so only an identical string in the set is
                // deleted.
                SharedPreferences preferences = getTemplatePreferences();

                Set<String> templates = preferences.getStringSet(
                    "templates", new ArraySet<>());

                templates.remove(VoucherGenFragment.this.templates.get(position).rawJson);

                SharedPreferences.Editor editor = preferences.edit();

                // clear removes every key in this template file before the set is written back.
                // apply queues the write and commit also writes it at once.
                editor.clear();
                editor.putStringSet("templates", templates);
                editor.apply();
                editor.commit();

                // Rereads the stored set so the list and grid positions match storage again.
                loadTemplates();
              }
            }).setNegativeButton(android.R.string.no, null).show();

        // Returning true consumes the long press, so no item click follows it.
        return true;
      }
    });

    binding.generateVoucherBtn.setOnClickListener(this);
    binding.addTemplateBtn.setOnClickListener(this);
    binding.generateClearBtn.setOnClickListener(this);

    ElneRaApp app = (ElneRaApp) getActivity().getApplication();
    // The service comes from the application object and is later passed into every loader.
    voucherService = app.services.voucherService;

    loadTemplates();

    return root;
  }

  // Looks up a required child of the inflated layout and fails with its resource name when absent.
  private static View requireBoundView(View root, int id) {
    // Searches the inflated hierarchy for the id and returns null when no view has it.
    View child = ViewBindings.findChildViewById(root, id);
    if (child == null) {
      String resourceName = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    return child;
  }

  public final void loadTemplates() {

    // A new list rather than clearing the old one, so the previous adapter keeps its own data
    // until it is replaced.
    templates = new ArrayList<>();

    SharedPreferences preferences = getTemplatePreferences();

    Set<String> ts = preferences.getStringSet(
        "templates", new ArraySet<>());

    // Grid order follows the set's iteration order, which need not match the order templates were
    // saved.
    for (String t : ts) {

      try {

        JSONObject json = new JSONObject(t);
        VoucherTemplate template = new VoucherTemplate();

        template.rawJson = t;
        // Amount is saved as a number and read back as its string, so 12.5 becomes BigDecimal
        // "12.5". qty is saved as text, and getInt converts a numeric string such as "5" to 5. A
        // missing or non-numeric field throws JSONException, which skips only that template.
        template.amount = new BigDecimal(json.getString("amount"));
        template.minutes = json.getInt("minutes");
        template.qty = json.getInt("qty");
        template.validity = json.getInt("validity");
        template.profile = json.getString("profile");
        template.prefix = json.getString("prefix");

        templates.add(template);

      } catch (JSONException e) {
        Log.e("VOUCHER_GEN_TEMPLATE", "populate voucher tempalte error", e);
      }
    }

    templateGrid.setAdapter(new VoucherTemplateAdapter(getContext(), templates));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the views once they are destroyed; any handler that ran after this would find binding
    // null.
    binding = null;
  }

  @Override
  public Loader<List<Voucher>> onCreateLoader(int id, Bundle args) {

    // Generation settings live in a separate file, also named after the current device id.
    SharedPreferences prefs = getContext().getSharedPreferences(
        AppConfig.currentDevice.id + "-settings",
        Context.MODE_PRIVATE
    );

    VoucherRequest request = new VoucherRequest();

    // The form is parsed as it stands. onClick only ensures that qty, time, validity and amount
    // are non-empty, so profile and prefix may be empty strings.
    request.qty = Integer.parseInt(binding.voucherQtyET.getText().toString());
    request.amount = new BigDecimal(binding.voucherAmtET.getText().toString());
    request.profile = binding.profileET.getText().toString();
    request.vendoName = prefs.getString("VENDO_NAME", "Example Vendo");
    prefs.getString("HOTSPOT_SERVER", "");
    request.prefix = binding.vcPrefixET.getText().toString();
    request.minutes = Integer.parseInt(binding.timeET.getText().toString());
    request.validity = Integer.parseInt(binding.validityET.getText().toString());
    // When the setting is absent, it defaults to false.
    request.passwordIsUser = prefs.getBoolean("PASSWORD_IS_USER", false);

    ((MainActivity) getActivity()).showProgress();

    // The progress indicator shown just before this is hidden again in onLoadFinished, on success
    // and on failure alike.
    return new VoucherGenLoader(getContext(), voucherService, request);
  }

  @Override
  public void onLoadFinished(Loader<List<Voucher>> loader, List<Voucher> result) {

    ((MainActivity) getActivity()).hideProgress();

    // result is null when generation threw: the error is shown and no voucher screen opens.
    if (result == null) {
      Toast.makeText(getContext(), R.string.notification_generate_error, Toast.LENGTH_LONG).show();
      return;
    }

    // The generated list is wrapped in VoucherData and passed as the "VOUCHER_DATA" extra.
    Intent intent = new Intent(getContext(), VoucherListActivity.class);
    intent.putExtra("VOUCHER_DATA", new VoucherData(result));

    startActivity(intent);
  }

  /**
   * The fragment keeps no reference to loader data, so there is nothing to release here.
   */
  @Override
  public void onLoaderReset(Loader<List<Voucher>> loader) {

  }

  @Override
  public void onClick(View view) {

    // After the fields are cleared, the emptiness check on qty just below fails and ends the
    // click, so Clear never reaches generation or saving.
    if (view.getId() == R.id.generateClearBtn) {

      binding.voucherQtyET.setText("");
      binding.timeET.setText("");
      binding.validityET.setText("");
      binding.voucherAmtET.setText("");
      binding.profileET.setText("");
      binding.vcPrefixET.setText("");
    }

    // The checks run in the order qty, time, validity and amount, and the first failure stops the
    // click.
    if (!AdActivity.validateNotEmpty(binding.voucherQtyET)) return;
    if (!AdActivity.validateNotEmpty(binding.timeET)) return;
    if (!AdActivity.validateNotEmpty(binding.validityET)) return;
    if (!AdActivity.validateNotEmpty(binding.voucherAmtET)) return;

    if (view.getId() == R.id.generateVoucherBtn) {

      // Tied to this fragment, so its loaders follow the fragment's lifecycle.
      LoaderManager loaderManager = LoaderManager.getInstance(this);
      // Each generation gets a fresh loader from restartLoader, built from the current form, instead
      // of the previous result; forceLoad starts it, as AsyncTaskLoader does not load on its own.
      loaderManager.restartLoader(loaderId++, null, this).forceLoad();

    } else if (view.getId() == R.id.addTemplateBtn) {

      // Saves the current form as a template in the same per-device file that loadTemplates reads.
      SharedPreferences templatePref = getTemplatePreferences();

      try {
        JSONObject template = new JSONObject();

        // Amount is stored as a double, so "12.50" is saved as 12.5. qty, further down, is stored
        // as its raw text.
        template.put("amount",
            Double.parseDouble(binding.voucherAmtET.getText().toString()));
        template.put("minutes",
            Integer.parseInt(binding.timeET.getText().toString()));
        template.put("validity",
            Integer.parseInt(binding.validityET.getText().toString()));
        template.put("profile", binding.profileET.getText().toString());
        template.put("prefix", binding.vcPrefixET.getText().toString());
        template.put("qty", binding.voucherQtyET.getText().toString());

        Set<String> templates = templatePref.getStringSet(
            "templates", new ArraySet<>());

        // Because this is a set, saving the same JSON string twice leaves a single entry.
        templates.add(template.toString());

        SharedPreferences.Editor editor = templatePref.edit();

        editor.clear();
        editor.putStringSet("templates", templates);
        editor.apply();
        editor.commit();

        Toast.makeText(getContext(),
            R.string.notification_add_success,
            Toast.LENGTH_LONG).show();

      } catch (Exception e) {
        // Any parse or JSON error, such as letters in the amount field, ends up here. The toast
        // appends the message, and the grid is still reloaded below.
        Log.e("VOUCHER_GEN_TEMPLATE", "add voucher template error", e);
        Toast.makeText(getContext(),
            getString(R.string.title_error_header) + e.getMessage(),
            Toast.LENGTH_LONG).show();
      }

      loadTemplates();
    }
  }

  /**
   * The file name includes the device id, so each device has its own template list.
   */
  public final SharedPreferences getTemplatePreferences() {
    return getContext().getSharedPreferences(
        AppConfig.currentDevice.id + "-voucher-templates",
        Context.MODE_PRIVATE
    );
  }

  /**
   * A static nested class, so it holds no reference to the fragment; it gets only the context, the
   * service and a finished request.
   */
  public static class VoucherGenLoader extends AsyncTaskLoader<List<Voucher>> {
    public VoucherService service;
    public VoucherRequest request;

    public VoucherGenLoader(@NonNull Context context,
                     VoucherService service,
                     VoucherRequest request) {

      super(context);
      this.service = service;
      this.request = request;
    }

    @Override
    public List<Voucher> loadInBackground() {

      List<Voucher> result = null;

      try {
        // Runs on the loader's background thread; any exception is caught so the loader still
        // delivers a result.
        result = service.generate(request);
      } catch (Exception e) {
        // a failed generation yields a null list
        Log.e("VOUCHER_GEN", "generate vouchers error", e);
      }

      return result;
    }

    @Override
    public void deliverResult(List<Voucher> data) {
      // Passes the list on unchanged; the superclass hands it to onLoadFinished when the loader is
      // started.
      super.deliverResult(data);
    }
  }
}
