/*
 * Shows the about screen: it inflates its layout, binds the loader views declared in HPFragment,
 * sets the Dosis font on the body and version texts, and fills the version line from a string
 * resource and the build's version name. When the host is MainActivity, the toolbar title becomes
 * the about text once the view exists. When the fragment is destroyed, the host, cast to
 * HPActivity, gets its title set back to text_my_helper. No user is kept, so loadUser returns
 * null.
 */
package br.com.peltatra.app.flow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.peltatra.app.BuildConfig;
import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.HPActivity;
import br.com.peltatra.app.flow.MainActivity;
import br.com.peltatra.app.models.interfaces.IUserApp;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.ButterKnife;

public class AboutFragment extends HPFragment {

    public static final String TAG = "AboutFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself. super is not called here, so HPFragment's Realm
        // reopen and user reload in onCreateView do not run for this screen.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // This binds HPFragment's nullable loader fields. The returned Unbinder is not kept, so
        // mUnbinder stays null and onDestroyView skips unbinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is only changed when the host is MainActivity; any other host keeps its
        // current title.
        FragmentActivity fActivity = getActivity();
        if(fActivity instanceof MainActivity){
            ((MainActivity) fActivity).setToolbarTitle(R.string.text_about);
        }
        TextView textView = ButterKnife.findById(view, R.id.about_text_about);
        TypefaceUtil.change(textView, "fonts/dosis_regular.ttf");
        TextView textViewVersion = ButterKnife.findById(view, R.id.about_textview_version);
        TypefaceUtil.change(textViewVersion, "fonts/dosis_regular.ttf");
        String version_text = getString(R.string.text_version);
        String version = BuildConfig.VERSION_NAME;
        // The version line is the text_version resource, then " - ", then
        // BuildConfig.VERSION_NAME. A resource text T and a version name V give "T - V".
        String totalVersionStr = version_text.concat(" - ").concat(version);
        textViewVersion.setText(totalVersionStr);
        // The about body is a fixed Portuguese text held in code rather than a string resource, so
        // it does not follow the device locale.
        String text = "HELPER: É o único aplicativo mobile do Brasil, o qual permite a conexão entre ANALISTAS " +
                "DE SUPORTE DE INFORMÁTICA/SMARTPHONES e USUÁRIOS, possibilitando um atendimento rápido, seguro, " +
                "cômodo e com valores tabelados em apenas alguns toques.\n\n" +
                "Agora, não é mais preciso levar o computador ou o smartphone até uma assistência técnica, ou seja o " +
                "atendimento é realizado em sua residência ou seu escritório e você não irá esperar por dias para ter " +
                "o seu equipamento de volta e o problema resolvido!\n\nCom um atendimento rápido, seguro, cômodo e com " +
                "valores tabelados, após solicitar um serviço, em minutos, o analista mais próximo irá atende-lo no local " +
                "solicitado. O pagamento é rápido, fácil e seguro, com cartão de crédito direto pelo aplicativo.\n\n" +
                "Não importa se é um equipamento particular, se você está em casa, no cliente, aeroporto, hotel, ou se é de " +
                "algum familiar, há um HELPER para todos os problemas e ocasiões.\n\n" +
                "Está com problemas no computador, está com problemas de lentidão, o wireless de sua residência ou " +
                "escritório não funciona direito, ou encontrou outros problemas? Utilize o Analista HELPER, nossa opção " +
                "para atendimentos de microinformática.\n\n" +
                "Está com problemas no servidor, switch, ou de redes? Utilize o Especialista HELPER, nossa opção para " +
                "atendimentos que requerem conhecimentos específicos e avançados.\n\n" +
                "O HELPER está ajudando a sociedade viabilizando e facilitando o contato direto entre ANALISTAS DE SUPORTE " +
                "confiáveis e qualificados e o USUÁRIO.";
        textView.setText(text);
    }

    /**
     * This screen reads no user, so HPFragment's mUserApp stays null for it.
     */
    @Override
    IUserApp loadUser() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the about title set in onViewCreated. Unlike that step, it casts the host to
        // HPActivity instead of testing for MainActivity first.
        HPActivity activity = (HPActivity) getActivity();
        activity.setToolbarTitle(getString(R.string.text_my_helper));
    }
}
